/*
 * Shows and edits the bark-detection level kept in the static
 * DeviceSettingActivity.voiceDetection. In that field, 0 means off and 1 to 3 are the low, middle
 * and high sensitivity levels. On creation the views are bound, the seek bar listener is attached,
 * and setViewStatus sets the switch, the sensitivity row and the seek bar from the current level.
 * Tapping the switch flips between off and level 1, and releasing the seek bar writes a new level.
 * Both write the shared static directly, so any screen that reads it later sees the change without
 * a result being returned.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivity;
import com.evvitro.rocki.R;

/**
 * Bark notification settings: toggles bark detection and sets its sensitivity.
 */
public class BarkNotifiActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "BarkNotifiActivity";

    private TextView tv_sensitivity;
    /**
     * Sensitivity section, hidden whenever the level is 0 and shown for levels 1 to 3.
     */
    private LinearLayout ll_sensitivity;
    private SeekBar mSeekBar;
    /**
     * Switch image; its background drawable shows the on or off state, and tapping it toggles
     * detection.
     */
    private ImageView iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bark_notifi);

        initView();
    }


    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.device_setting_bark));

        findViewById(R.id.rl_left_button).setOnClickListener(this);

        tv_sensitivity = findViewById(R.id.tv_sensitivity);
        ll_sensitivity = findViewById(R.id.ll_sensitivity);
        iv_right = findViewById(R.id.iv_right);
        mSeekBar = findViewById(R.id.sb_right);

        iv_right.setOnClickListener(this);

        // Only onStopTrackingTouch acts, so the level and label change once the thumb is released,
        // not while dragging.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seek bar progress 0..2 maps to detection level 1..3
                DeviceSettingActivity.voiceDetection = seekBar.getProgress() + 1;
                String str = "";
                // Example: releasing at progress 2 stores level 3, and the label becomes the
                // sensitivity prefix followed by the high text.
                switch (DeviceSettingActivity.voiceDetection) {
                    case 1:
                        str = getString(R.string.device_setting_sensitivity) + getString(R.string.device_setting_sensitivity_low);
                        tv_sensitivity.setText(str);
                        break;
                    case 2:
                        str = getString(R.string.device_setting_sensitivity) + getString(R.string.device_setting_sensitivity_middle);
                        tv_sensitivity.setText(str);
                        break;
                    case 3:
                        str = getString(R.string.device_setting_sensitivity) + getString(R.string.device_setting_sensitivity_high);
                        tv_sensitivity.setText(str);
                        break;
                }
            }
        });
        // Runs after the listener is attached, but its setProgress calls only reach
        // onProgressChanged, which is empty, so syncing the bar never rewrites the stored level.
        setViewStatus();
    }


    /**
     * Maps the stored level to the views. Level 0 shows the off drawable and hides the sensitivity
     * row; levels 1 to 3 show the on drawable, the row, the matching label and a seek bar position
     * of level minus 1. A value outside 0 to 3 matches no case and leaves the views unchanged.
     */
    private void setViewStatus() {
        String str = "";
        switch (DeviceSettingActivity.voiceDetection) {
            case 0:
                iv_right.setBackgroundResource(R.drawable.bark_notifi_off);
                ll_sensitivity.setVisibility(View.GONE);
                break;
            case 1:
                iv_right.setBackgroundResource(R.drawable.bark_notifi_on);
                ll_sensitivity.setVisibility(View.VISIBLE);
                str = getString(R.string.device_setting_sensitivity) + getString(R.string.device_setting_sensitivity_low);
                tv_sensitivity.setText(str);
                mSeekBar.setProgress(0);
                break;
            case 2:
                iv_right.setBackgroundResource(R.drawable.bark_notifi_on);
                ll_sensitivity.setVisibility(View.VISIBLE);
                str = getString(R.string.device_setting_sensitivity) + getString(R.string.device_setting_sensitivity_middle);
                tv_sensitivity.setText(str);
                mSeekBar.setProgress(1);
                break;
            case 3:
                iv_right.setBackgroundResource(R.drawable.bark_notifi_on);
                ll_sensitivity.setVisibility(View.VISIBLE);
                str = getString(R.string.device_setting_sensitivity) + getString(R.string.device_setting_sensitivity_high);
                tv_sensitivity.setText(str);
                mSeekBar.setProgress(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_button:
                finish();
                break;
            case R.id.iv_right:
                // Any nonzero level counts as on, so tapping turns detection off; from off it
                // always restarts at level 1, whatever level was set before.
                if (DeviceSettingActivity.voiceDetection == 0) {
                    DeviceSettingActivity.voiceDetection = 1;
                    setViewStatus();
                    // The toast is shown only when detection is turned on.
                    showLongToast(getString(R.string.device_setting_notifi_on));
                } else {
                    DeviceSettingActivity.voiceDetection = 0;
                    setViewStatus();
                }
                break;
            default:
                break;
        }
    }


}
