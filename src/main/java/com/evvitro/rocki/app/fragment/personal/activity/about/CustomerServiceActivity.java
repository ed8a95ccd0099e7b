/*
 * Shows a fixed customer-service screen whose only action is a back row that finishes the
 * activity. onCreate sets the layout, styles the status bar around that row, then attaches its
 * click listener.
 */
package com.evvitro.rocki.app.fragment.personal.activity.about;

import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.fragment.sego.activity.BaseRockiActivity;

public class CustomerServiceActivity extends BaseRockiActivity {

    private View rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_service);

        initViews();
        initEvents();
        init();
    }

    protected void initViews() {
        // Must run before initEvents, which uses rl_back.
        rl_back = findViewById(R.id.rl_back);
        // 我是沉浸栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(rl_back)
                .init();
    }


    protected void initEvents() {
        rl_back.setOnClickListener(new LeftOnClickListener());

    }

    /**
     * Has no body, but onCreate still calls it after initEvents.
     */
    private void init(){
    }

    private class LeftOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            CustomerServiceActivity.this.finish();
        }
    }

}
