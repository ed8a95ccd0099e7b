/*
 * Shows the About screen with the installed version, plus rows that open feedback, open the
 * registration protocol, or start an update check, and a back row that closes the screen. onCreate
 * sets the layout and then runs initViews, initEvents and init in that order. The order matters
 * because the later steps use views that initViews looks up. The created instance is also kept in
 * a static field.
 */
package com.evvitro.rocki.app.fragment.personal.activity.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.homepage.RegisterProtocolActivity;
import com.evvitro.rocki.app.common.util.UpdateManagerAbout;
import com.evvitro.rocki.app.fragment.sego.activity.BaseRockiActivity;

public class AboutActivity extends BaseRockiActivity {

    private View rl_back;
    private RelativeLayout rl_gx;
    private RelativeLayout rl_fk;
    private RelativeLayout rl_re;

    private TextView tv_versionName;

    /**
     * onCreate sets this to the latest instance, and nothing here clears it, so it can still point
     * to a finished activity.
     */
    public static AboutActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        instance = this;

        initViews();
        initEvents();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Must run before initEvents and init, which use the views found here. rl_back is given to
     * ImmersionBar as the title bar so it sits below the status bar, and the status icons are
     * dark.
     */
    protected void initViews() {
        rl_back = findViewById(R.id.rl_back);
        // 我是沉浸栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(rl_back)
                .init();
        rl_gx = (RelativeLayout) findViewById(R.id.rl_gx);
        rl_fk = (RelativeLayout)findViewById(R.id.rl_fk);
        rl_re = (RelativeLayout)findViewById(R.id.rl_re);

        tv_versionName = (TextView)findViewById(R.id.tv_versionName);
    }


    protected void initEvents() {
        rl_back.setOnClickListener(new LeftOnClickListener());
        rl_fk.setOnClickListener(new SuggestOnClickListener());
        rl_re.setOnClickListener(new RegisterOnClickListener());
        rl_gx.setOnClickListener(new UpdateOnClickListener());

    }

    /**
     * The version gets a " V" prefix, so versionName 2.3.1 shows as " V2.3.1".
     */
    private void init(){
        tv_versionName.setText(" V" +getVersion());
    }

    /**
     * 获取当前客户端版本信息
     */
    private String getVersion() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }

    private class LeftOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            AboutActivity.this.finish();
        }
    }

    private class SuggestOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            startActivity(FeedbackActivity.class);
        }
    }

    private class RegisterOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            startActivity(RegisterProtocolActivity.class);
        }
    }

    private class UpdateOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Each tap builds a new UpdateManagerAbout. checkUpdate receives false and the
            // language code that isZh() returns.
            UpdateManagerAbout update = new UpdateManagerAbout(AboutActivity.this);
            update.checkUpdate(false,AboutActivity.this.isZh());
        }
    }


}
