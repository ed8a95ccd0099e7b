/*
 * Shows a header with a title and two entries: one opens PrivilegeMySharings, the other
 * SharedDevicesActivity. setupView looks up the header and entry views. onActivityCreated then
 * wires the click listeners and sets the title, so it relies on those views being found first.
 * Pausing the screen clears a static upload flag in SegoFragmentTutk.
 */
package com.evvitro.rocki.app.fragment.privilegeshare.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.segopetlib.app.BaseFragment;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.fragment.privilegeshare.activity.PrivilegeMySharings;
import com.evvitro.rocki.app.fragment.privilegeshare.activity.SharedDevicesActivity;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;

public class PrivilegeShareFragment extends BaseFragment {

    private TextView tv_title;
    private ImageView img_left_button;
    private LinearLayout ll_photo,ll_video;//我的分享；分享设备列表

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvents();
        init();
    }

    @Override
    public void setupView() {
        // Pushes the header down by the status bar height so it sits below the status bar.
        addMarginTopEqualStatusBarHeight(findViewById(R.id.include_common_header_fragment));
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left_button = (ImageView) findViewById(R.id.img_left_button);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);

    }

    private void initEvents() {
        ll_photo.setOnClickListener(new MySharingsOnClickListener());
        ll_video.setOnClickListener(new SharedDevicesOnClickListener());
    }

    private void init() {
        tv_title.setText(R.string.fragment_privilege_share);
        // No back button, since this page has nothing to return to inside its own screen.
        img_left_button.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privilege_share;
    }

    /*
     *我的分享
     */
    private class MySharingsOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //我的分享
            startActivity(PrivilegeMySharings.class);
        }
    }

    /*
     *分享的设备
     */
    private class SharedDevicesOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
           //分享的设备
           startActivity(SharedDevicesActivity.class);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clears the static flag in SegoFragmentTutk each time this screen is paused.
        SegoFragmentTutk.upLoadDevice = false;
    }
}
