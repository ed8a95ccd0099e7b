/*
 * Confirmation screen after Wi-Fi setup. Retry restarts pairing in SetWifiRockiNewActicity with
 * "from" set to "SegoFragmentToPair". Confirm opens BindingActivity with the number from the
 * "deviceno" extra. Either choice finishes this screen, so Back does not return here.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.WindowTools;

/**
 * 配网确认界面
 */
public class WifiConfirmActivity extends BaseRockiActivity implements View.OnClickListener {

    private Button btnRetry;
    private Button btnConfirm;
    private String deviceno;
    private String from;

    private WindowTools tools;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_confirm);

        tools = new WindowTools(this);
        // WindowTools is created with this activity, and getNotchSize runs before the buttons are
        // bound.
        tools.getNotchSize();
        deviceno = getIntent().getStringExtra("deviceno");
        from = getIntent().getStringExtra("from");
        btnRetry = findViewById(R.id.btn_retry);
        btnConfirm = findViewById(R.id.btn_confirm);

        btnRetry.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id. Only the two buttons registered above reach this
        // method.
        switch (v.getId()) {
            case R.id.btn_retry:
                Intent intent1 = new Intent(this, SetWifiRockiNewActicity.class);
                intent1.putExtra("from", "SegoFragmentToPair");
                startActivity(intent1);
                finish();
                break;
            case R.id.btn_confirm:
                Intent intent2 = new Intent(this, BindingActivity.class);
                // Passes on the device number exactly as received, which is null if the extra was
                // missing.
                intent2.putExtra("deviceno", deviceno);
                startActivity(intent2);
                finish();
                break;
        }
    }
}
