/*
 * Shows a loading screen for three seconds, then opens WifiConfirmActivity with the deviceno and
 * from extras this screen received. It finishes itself at the same moment, so going back from the
 * confirm screen skips this one.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.WindowTools;

public class WifiLoadingAvtivity extends BaseRockiActivity {
    private String deviceno;
    private String from;
    private WindowTools tools;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_loading);
        tools=new WindowTools(this);
        tools.getNotchSize();
        // Both extras are read once here. If the caller left one out, it is null and is passed on
        // to WifiConfirmActivity as null.
        deviceno=getIntent().getStringExtra("deviceno");
        from=getIntent().getStringExtra("from");
        // onDestroy removes the delayed task, so a screen left early opens no WifiConfirmActivity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WifiLoadingAvtivity.this, WifiConfirmActivity.class);
                Log.i("MainActivity", "deviceno==========" + deviceno);
                intent.putExtra("deviceno", deviceno);
                intent.putExtra("from", from);
                startActivity(intent);
                // Finishing right after starting the next screen removes this loading screen from
                // the back stack.
                finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



}
