/*
 * Shows and edits a camera's settings over an RTMP guest session opened with the "rtmpUrl" intent
 * extra. Once the player reports it is connected, the activity sends a getconf IO control command.
 * The device's reply arrives in OnReceiveIOCtrlMessage, moves to the UI thread and is parsed line
 * by line to fill in the time zone, the voice detection level and the video resolution label. The
 * resolution button sends set_video_res on the same session and locks itself until a delayed
 * handler message re-enables it. Every send goes through mGuest, so init must create the session
 * in onCreate, and onDestroy stops and clears it.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.segopetlib.utils.TextUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.bluetooth.StringUtil;
import com.evvitro.rocki.app.common.view.CommonMessageSlidebarDialog;
import com.evvitro.rocki.app.common.view.SetTextSizeView;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;

import org.anyrtc.core.RTMPGuestHelper;
import org.anyrtc.core.RTMPGuestKit;

/**
 * 设备设置界面
 */
public class DeviceSettingActivity extends BaseRockiActivity implements RTMPGuestHelper {

    public static final String TAG = DeviceSettingActivity.class.getSimpleName();

    private RelativeLayout rl_back;
    private String rtmpUrl;
    /**
     * The RTMP guest session. It is null until init creates it and null again after onDestroy
     * releases it. All SendIOCtrl traffic to the device goes through it.
     */
    private RTMPGuestKit mGuest = null;
    private TextView tv_definition_SD;
    private TextView tv_timezone;
    // 显示声音检测灵敏度状态
    private TextView tv_status;
    private ImageView iv_right_arrow;
    /**
     * Holds the last voice detection level, 0 to 3 as handled by setViewStatus. Because it is
     * public static, it is shared across instances and keeps its value between visits to this
     * screen.
     */
    public static int voiceDetection = 0;
    private Button testbutton;

    /**
     * Created while the activity is constructed, so it runs on the UI thread. It handles message
     * 0, which re-enables the resolution button, and it also runs delayed runnables.
     */
    Handler BtnHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 arrives 2000 ms after a resolution tap. It re-enables the button and
                // restores the purple background. It then flips the label, so a tap on "SD" (which
                // sent r4) ends with the label reading "HD" without waiting for a getconf reply.
                case 0:
                    // 延时,开启按钮
                    tv_definition_SD.setEnabled(true);
                    tv_definition_SD.setBackgroundResource(R.drawable.definition_purple_right_bg);
                    String getText = tv_definition_SD.getText().toString();
                    if (getText.equals(getResources().getString(R.string.videocall_definition_SD))) {
                        tv_definition_SD.setText(getResources().getString(R.string.videocall_definition_HD));
                    } else if (getText.equals(getResources().getString(R.string.videocall_definition_HD))) {
                        tv_definition_SD.setText(getResources().getString(R.string.videocall_definition_SD));
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, and that adds nothing here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        // Passed to StartRtmpPlay unchanged, and it may be null if the extra is absent.
        rtmpUrl = getIntent().getStringExtra("rtmpUrl");
        // Views are looked up before listeners are attached and before the session starts, because
        // device replies write to those views.
        initView();
        initEvents();
        init();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(rl_back).init();
        tv_definition_SD = (TextView) findViewById(R.id.tv_definition_SD);
        testbutton = (Button) findViewById(R.id.testbutton);
        tv_timezone = (TextView) findViewById(R.id.tv_timezone);
        tv_status = (TextView) findViewById(R.id.tv_sensitivity_status);
        iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
    }

    private void initEvents() {
        rl_back.setOnClickListener(new BackOnClickListener());
        tv_definition_SD.setOnClickListener(new HDOnClickListener());
        testbutton.setOnClickListener(new RightOnClickListener());
        iv_right_arrow.setOnClickListener(new BarkOnClickListener());
    }

    /**
     * 初始化赋值数据
     */
    private void init() {
        // The guard keeps this activity to a single session even if init is called again.
        if (mGuest == null) {
            Log.e(TAG, "getDeviceStatus=============" + rtmpUrl);
            mGuest = new RTMPGuestKit(this);
            // Connection is reported later through OnRtmplayerOK, which is where the first
            // configuration request is sent.
            mGuest.StartRtmpPlay(rtmpUrl, false, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the shared SegoFragmentTutk.upLoadDevice flag every time this screen returns to the
        // foreground.
        SegoFragmentTutk.upLoadDevice = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped before Clear. The reference is then cleared so that the onRestart
        // check sees no session.
        if (mGuest != null) {
            // 停止本地视频回放
            mGuest.StopRtmpPlay();
            // 清理掉所有信息
            mGuest.Clear();
            mGuest = null;
        }
    }

    @Override
    public void OnRtmplayerStatus(int i, int i1) {

    }

    @Override
    public void OnRtmplayerOK() {
        Log.e(TAG, "OnRtmplayerOK=======在线");
        // IPC自定义协议：获取设备配置
        String ioCtrlMessage = "app_cmd,getconf,";
        // The configuration is requested only after the player is connected. The reply comes back
        // through OnReceiveIOCtrlMessage.
        mGuest.SendIOCtrl(0x40001, ioCtrlMessage.getBytes());
    }

    @Override
    public void OnRtmplayerClosed(int i) {
        Log.e(TAG, "OnRtmplayerClosed=======离线");
    }

    @Override
    public void OnVideoFirstFrame() {

    }

    /**
     * 设备IO控制消息返回
     */
    @Override
    public void OnReceiveIOCtrlMessage(int ioCtrlType, byte[] ioCtrlMessage) {
        // The bytes are decoded with the platform default charset. Empty or null text is dropped
        // before any UI work.
        final String msg = new String(ioCtrlMessage);
        if (!TextUtil.isNull(msg)) {
            Log.e(TAG, "OnReceiveIOCtrlMessage====" + msg);
            // Parsing runs on the UI thread because deviceDataUiModify changes views.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Parsing is gated on StringUtil.getKeyTime with a "," separator.
                    // deviceDataUiModify needs two commas in msg to cut it into three parts.
                    if (StringUtil.getKeyTime(msg, ",") > 1) {
                        //截取数据
                        deviceDataUiModify(msg);
                    }
                }
            });
        }
    }

    /**
     * 根据设备返回的配置更新界面
     */
    private void deviceDataUiModify(String msg) {
        // Splits the reply at its first two commas into status, body and the rest. For example,
        // "OK,timeZone=GMT+8\nvoiceDetection=2\nvideoResolution=r4," gives status "OK" and a body
        // of three key=value lines.
        int one = msg.indexOf(",");
        int two = msg.indexOf(",", one + 1);

        String ioCtrlMessageOne = msg.substring(0, one);
        String ioCtrlMessageOneTwo = msg.substring(one + 1, two);
        String ioCtrlMessageOneTwoThree = msg.substring(two + 1);

        Log.i(TAG, "deviceStatusUiModify=======" + ioCtrlMessageOne + "===ioCtrlMessageOneTwo===" + ioCtrlMessageOneTwo);

        // The UI changes only when the status is exactly "OK" and the body is non-empty. Any other
        // reply is ignored without feedback.
        if (ioCtrlMessageOne.equals("OK") && !TextUtil.isNull(ioCtrlMessageOneTwo)) {
            // 每行一项 key=value
            String currentChar = "\n";
            String data[] = null;
            // split drops trailing empty strings, and lines that TextUtil.isNull rejects or that
            // hold no '=' are skipped below.
            data = ioCtrlMessageOneTwo.split(currentChar);
            int getDateNumber = data.length;
            if (getDateNumber > 0) {
                for (int i = 0; i < getDateNumber; i++) {
                    String everyData = data[i];
                    if (!TextUtil.isNull(everyData) && everyData.contains("=")) {
                        // The key is everything before the first '=' and the value is everything
                        // after it, so a value may itself contain '='.
                        int firstIndex = everyData.indexOf("=");
                        String itemKey = everyData.substring(0, firstIndex);
                        if (itemKey.equals("timeZone")) {
                            String itemTimeZoneValue = everyData.substring(firstIndex + 1, everyData.length());
                            Log.i(TAG, "itemKey=======" + itemKey + "===itemTimeZoneValue===" + itemTimeZoneValue);
                            if (!TextUtil.isNull(itemTimeZoneValue)) {
                                // A non-empty time zone also reveals the arrow and the sensitivity
                                // status, so these appear only after the device has answered.
                                tv_timezone.setVisibility(View.VISIBLE);
                                iv_right_arrow.setVisibility(View.VISIBLE);
                                tv_status.setVisibility(View.VISIBLE);
                                tv_timezone.setText(itemTimeZoneValue);
                            }
                        }
                        if (itemKey.equals("voiceDetection")) {
                            String itemVoiceDetection = everyData.substring(firstIndex + 1, everyData.length());
                            Log.i(TAG, "itemKey=======" + itemKey + "===itemVoiceDetection===" + itemVoiceDetection);
                            if (!TextUtil.isNull(itemVoiceDetection)) {
                                // The level is copied into SetTextSizeView.defaultPosition as
                                // well. setViewStatus then sets the status label and sends the
                                // same level back as a setconf command.
                                voiceDetection = Integer.valueOf(itemVoiceDetection);
                                SetTextSizeView.defaultPosition = Integer.valueOf(itemVoiceDetection);
                                setViewStatus();
                            }
                        }
                        if (itemKey.equals("videoResolution")) {
                            String itemVideoResolution = everyData.substring(firstIndex + 1, everyData.length());
                            Log.i(TAG, "itemKey=======" + itemKey + "===itemVideoResolution===" + itemVideoResolution);
                            if (!TextUtil.isNull(itemVideoResolution)) {
                                // r4 selects the HD label and r2 the SD label. Any other non-empty
                                // value leaves the text unchanged but still makes the button
                                // visible.
                                if (itemVideoResolution.equals("r4")) {
                                    tv_definition_SD.setText(getResources().getString(R.string.videocall_definition_HD));
                                } else if (itemVideoResolution.equals("r2")) {
                                    tv_definition_SD.setText(getResources().getString(R.string.videocall_definition_SD));
                                }
                                tv_definition_SD.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a slider dialog that starts at voiceDetection. Confirm reads the chosen level from the
     * static CommonMessageSlidebarDialog.mposition and sends setconf. It then sends getconf 1000
     * ms later, so the reply refreshes the screen with the value the device stored.
     */
    private void showBarkSettingDialog() {
        CommonMessageSlidebarDialog mCommonMessageDialog = new CommonMessageSlidebarDialog(
                this,
                getString(R.string.device_setting_dialog_title),
                "",
                voiceDetection,
                getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        },
                getString(R.string.dialog_btn_true), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int mposition = CommonMessageSlidebarDialog.mposition;
                Log.e(TAG, "mposition=====" + mposition);

                String ioCtrlMessage = "setconf,voiceDetection," + mposition;
                mGuest.SendIOCtrl(0x40001, ioCtrlMessage.getBytes());
                dialog.dismiss();
                BtnHandler.postDelayed(new Runnable() {
                    public void run() {
                        String ioCtrlMessage = "app_cmd,getconf,";
                        mGuest.SendIOCtrl(0x40001, ioCtrlMessage.getBytes());
                    }
                }, 1000);
            }
        });

        // Back or a touch outside closes the dialog without sending anything.
        mCommonMessageDialog.setCancelable(true);
        mCommonMessageDialog.setCanceledOnTouchOutside(true);
        mCommonMessageDialog.show();

    }

    //返回按钮
    private class BackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }

    }

    //测试按钮：重新获取设备配置
    private class RightOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Repeats the getconf request. The reply is handled by OnReceiveIOCtrlMessage in the
            // same way as the first one.
            Log.i(TAG, "testbuttonOnClickListener====进入1===");
            String ioCtrlMessage = "app_cmd,getconf,";
            mGuest.SendIOCtrl(0x40001, ioCtrlMessage.getBytes());
        }
    }

    //	切换状态
    private void setViewStatus() {
//        0：关闭；1：低灵敏度 ； 2：中灵敏度 ；3：高灵敏度；
        switch (voiceDetection) {
            // Each of levels 0 to 3 picks one label. Any other value returns early, so no command
            // is sent.
            case 0:
                tv_status.setText(getString(R.string.videocall_light_off));
                break;
            case 1:
                tv_status.setText(getString(R.string.device_setting_sensitivity_low));
                break;
            case 2:
                tv_status.setText(getString(R.string.device_setting_sensitivity_middle));
                break;
            case 3:
                tv_status.setText(getString(R.string.device_setting_sensitivity_high));
                break;
            default:
                return;
        }

        // Echoes the current level to the device. For example, level 2 shows the middle label and
        // sends "setconf,voiceDetection,2".
        String ioCtrlMessage = "setconf,voiceDetection," + voiceDetection;
        mGuest.SendIOCtrl(0x40001, ioCtrlMessage.getBytes());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //返回刷新数据
        if (mGuest != null) {
            // Runs only while a session exists. It relabels the status and resends the static
            // voiceDetection, whatever value was last written to it.
            setViewStatus();
        }
    }

    // 高低清按钮触发事件
    private class HDOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 关闭按钮
            tv_definition_SD.setEnabled(false);
            // Graying and disabling the button blocks repeat taps until message 0 re-enables it
            // 2000 ms later.
            tv_definition_SD.setBackgroundResource(R.drawable.definition_gray_right_bg);

            String getText = tv_definition_SD.getText().toString();
            Log.i(TAG, "JSONExceptiongetText====" + getText);
            String ioCtrlMessage = null;
            // Requests the opposite of what the label shows: "SD" sends r4 and "HD" sends r2. Any
            // other text sends nothing, but the re-enable is still scheduled.
            if (getText.equals(getResources().getString(R.string.videocall_definition_SD))) {
                ioCtrlMessage = "set_video_res,r4";
            } else if (getText.equals(getResources().getString(R.string.videocall_definition_HD))) {
                ioCtrlMessage = "set_video_res,r2";
            }
            Log.i(TAG, "JSONException====" + ioCtrlMessage);
            if (!TextUtil.isNull(ioCtrlMessage) && mGuest != null) {
                mGuest.SendIOCtrl(0x40001, ioCtrlMessage.getBytes());
            }

            // 一段时间后，启动按钮
            BtnHandler.postDelayed(new Runnable() {
                public void run() {
                    BtnHandler.sendEmptyMessage(0);
                }
            }, 2000);
        }

    }

    //跳转到推送设置
    private class BarkOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Opens BarkNotifiActivity while this activity stays on the back stack.
            Intent intent = new Intent().setClass(DeviceSettingActivity.this, BarkNotifiActivity.class);
            startActivity(intent);
        }

    }
}
