/*
 * Second guide screen that moves on by itself. After three seconds it opens
 * SetWifiRockiNewActicity with "from" set to "SegoFragmentToPair" and finishes itself, so Back
 * skips the guide.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.evvitro.rocki.R;

public class GuidePageTwoActivity extends AppCompatActivity {

    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page_two);
        init();
    }

    private void init() {
        // 设置状态栏黑色字体
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(findViewById(R.id.tv_guid_top)).init();

        // The interval equals the 3000 ms total, so onTick does nothing useful and all the work is
        // done in onFinish.
        timer = new CountDownTimer(3000, 3000) {
            // 定义一个倒计时的内部类
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(GuidePageTwoActivity.this, SetWifiRockiNewActicity.class);
                intent.putExtra("from", "SegoFragmentToPair");
                startActivity(intent);
                // Finishing after startActivity removes this page from the back stack.
                finish();
            }
        };
        timer.start();// 调用start()方法开始计时
    }

    @Override
    protected void onDestroy() {
        // Back or a recreation ends this page's countdown, so only a page still shown opens pairing.
        timer.cancel();
        super.onDestroy();
    }
}
