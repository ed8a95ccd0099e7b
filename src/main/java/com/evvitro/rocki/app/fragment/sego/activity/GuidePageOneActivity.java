/*
 * First pairing guide screen. It sets dark status bar text with the bar fitted above tv_guid_top.
 * Tapping the next image opens GuidePageTwoActivity and finishes this screen, so Back does not
 * return to it.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.evvitro.rocki.R;

public class GuidePageOneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page_one);
        init();
    }

    private void init() {
        // 设置状态栏黑色字体
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(findViewById(R.id.tv_guid_top)).init();

        findViewById(R.id.iv_guid_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuidePageOneActivity.this, GuidePageTwoActivity.class);
                startActivity(intent);
                // Finishing here keeps the guide pages off the back stack.
                finish();
            }
        });
    }
}
