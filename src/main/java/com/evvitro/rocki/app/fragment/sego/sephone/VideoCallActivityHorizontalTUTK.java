/*
 * Full-screen landscape live view that plays a device stream through the anyRTC RTMP guest kit and
 * drives the device with text commands sent through that session's SendIOCtrl. onCreate builds the
 * renderer and the listeners, and the runtime-permission flow then calls startVideo, which creates
 * mGuest. Every send, snapshot, recording and mute call goes through that one mGuest and does
 * nothing while it is null. Touch listeners resend movement commands from java.util.Timer threads
 * until the finger lifts, and they poll the shared isFinish flag so lifecycle and system events
 * can stop them. The RTMPGuestHelper callbacks and a connectivity receiver keep connected,
 * isFirstFrame and isNetworkConnected current, and these flags gate the status text, the reload
 * panel and whether a finished recording is kept.
 */
package com.evvitro.rocki.app.fragment.sego.sephone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.segopetlib.app.BaseActivity;
import com.example.segopetlib.utils.TextUtil;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.bluetooth.StringUtil;
import com.evvitro.rocki.app.common.util.FileSizeUtil;
import com.evvitro.rocki.app.common.util.PermissionUtils;
import com.evvitro.rocki.app.common.util.ScreenUtils;
import com.evvitro.rocki.app.common.util.TutkUtils;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.common.view.CommonMessageDialogOneButton;
import com.evvitro.rocki.app.fragment.album.tutk.util.TutkPath;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.anyrtc.core.AnyRTMP;
import org.anyrtc.core.RTMPGuestHelper;
import org.anyrtc.core.RTMPGuestKit;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements RTMPGuestHelper so the guest kit created in startVideo reports connect, status,
 * close, first-frame and incoming control messages back to this activity.
 */
public class VideoCallActivityHorizontalTUTK extends BaseActivity implements RTMPGuestHelper {
    private RelativeLayout rl_back;
    private ImageView iv_treat;
    private TextView tv_record_video_time;
    private ImageView iv_photo;
    private View rl_voice;
    private View ll_voice_on;
    private ImageView iv_voice_off;
    private ImageView iv_record_video;

    private ProgressBar progressBarWait;
    private GifImageView gif_treat;

    private ImageView btn_move_up;
    private ImageView btn_move_down;
    private ImageView btn_move_left;
    private ImageView btn_move_left1;
    private ImageView btn_move_right;
    private ImageView btn_move_right1;
    private RelativeLayout rl_match_parent;
    private RelativeLayout rl_reload;
    private TextView tv_reload;
    private ProgressBar pb_reload;

    private static String TAG = VideoCallActivityHorizontalTUTK.class.getSimpleName();
    /**
     * Intent extra key whose string value is the stream URL. onCreate copies it into rtmpUrl, and
     * startVideo passes that to StartRtmpPlay.
     */
    public static final String VIDEO_EXTRAS_RTMP_URL = "VIDEO_RTMP_URL";

    /**
     * Resend period in milliseconds for the OnLasterTouchMove timers of the two camera tilt
     * buttons; the full-screen drive area resends every 100 ms instead.
     */
    private static final int camerapPriodTime = 200;

    private Timer timer = null;
    /**
     * BtnHandler message 5 cancels and clears this timer once the cancel-progress countdown
     * reaches zero; onDestroy also cancels it.
     */
    private Timer cancelProgressTimer = null;

    /**
     * Upper end of the x value in a drive command: sendMoveCommand scales a touch x in
     * 0..mScreenWidth into 0..200.
     */
    public static final float MAX_MOVE_X = 200;
    public static final float MAX_MOVE_Y = 100;

    /**
     * Tick length in milliseconds for the recording countdown; each tick rewrites the
     * remaining-seconds label.
     */
    private final static int UPDATE_INTERVAL = 1000;
    //录像时间 30秒
    private final static int MAX_RESEND_SMS_TIME = 30 * 1000;

    /**
     * Press position of the latest OnLasterTouchMove press; lastMoveX and lastMoveY get the same
     * values on each press.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    private float lastMoveX = 0;
    private float lastMoveY = 0;

    /**
     * Starts true, so the first tap handled by onVoice flips it to false and calls Talk(true).
     */
    private boolean bMute = true;
    /**
     * Both kinds of touch timer poll this on every tick and cancel themselves when it is true; the
     * back paths, Home key, screen-off and onStop set it.
     */
    private boolean isFinish = false;       //是否结束页面

    /**
     * Set only in onDestroy. Once true, record clicks are ignored and BtnHandler message 5 has no
     * effect.
     */
    public boolean isClose = false;       //执行结束业务

    /**
     * Read and cleared by BtnHandler message 5, which counts currentCancelProgressTime down only
     * while this is true.
     */
    public boolean isStartCancelProgress = false;
    /**
     * True from the moment a recording is confirmed on disk until onStopRecordVideoTutk runs;
     * while true, Back, Home, App Switch, the back button and the definition button are refused
     * with a toast.
     */
    private boolean isStartRecordVideo = false;
    /**
     * Set when the countdown runs out; the back button only writes it to the log.
     */
    private boolean isStopRecordVideo = false;

    /**
     * RecordOnClickListener refuses to record while this value is 5 or less.
     */
    public int currentTime = 600;
    /**
     * Counted down by BtnHandler message 5: starting from 20, twenty messages bring it to 0 and
     * the twenty-first hides progressBarWait.
     */
    public int currentCancelProgressTime = 20;
    /**
     * Whole seconds left on the 30-second countdown, copied from each onTick. A value above 25
     * means fewer than about 5 seconds have been recorded. onFinish resets it to 0.
     */
    private long recordNowTime = 0;

    /**
     * A single timer shared by every OnLasterTouchMove instance. A new press cancels whatever an
     * earlier press left running, so only one drive or tilt command stream runs at a time.
     */
    private Timer move__laster_timer = null;

    /**
     * Readable permission names built in onCreate from string resources. They appear only in the
     * refusal toast and in the explain dialog text.
     */
    private String[] PERMISSIONS_STRING;

    /**
     * The live session. Only startVideo creates it, and stopVideo and onStop release it, so it is
     * null before permissions are granted and after the stream stops.
     */
    private RTMPGuestKit mGuest = null;
    private TextView mTxtStatus = null;
    private TextView btn_definition = null;
    /**
     * Wraps the SurfaceViewRenderer. startVideo hands its GetRenderPointer to StartRtmpPlay, so
     * this must exist before startVideo runs.
     */
    private VideoRenderer mRenderer = null;
    /**
     * Set by OnRtmplayerOK and cleared by OnRtmplayerClosed; OnRtmplayerStatus drops reports while
     * it is false.
     */
    private boolean connected = false;
    /**
     * Set by OnVideoFirstFrame; OnRtmplayerStatus writes the status text only once this is true.
     */
    private boolean isFirstFrame = false;
    /**
     * Kept current by ConnectionChangeReceiver and false until a broadcast reports a network.
     * While it is false, a stopped recording is deleted and the reload button does not restart
     * playback.
     */
    private boolean isNetworkConnected = false;

    private String rtmpUrl;
    /**
     * Read in init, then used as the third field of every control_pantilt command built by
     * sendMoveCommand.
     */
    private String lasterOrFeather;

    /**
     * Screen size taken from ScreenUtils in init; sendMoveCommand divides by mScreenWidth to scale
     * the touch x.
     */
    public int mScreenWidth;
    public int mVideoHight;

    /**
     * Last touch position over the drive area, shared by every OnLasterTouchMove listener. Each
     * press starts it at the press position.
     */
    float currentX;
    float currentY;

    /**
     * Set by toastVideoPreview when a recording starts. onStopRecordVideoTutk reads it one second
     * after stopping and deletes the file when the recording is rejected.
     */
    File videoFile;

    /**
     * Created only by deviceNetworkErrorDialog and never reset. OnRtmplayerClosed builds it only
     * while it is still null, so the offline dialog is built at most once per activity.
     */
    CommonMessageDialogOneButton networkErrorDialog;
    ConnectionChangeReceiver myConnectionChangeReceiver;

    /**
     * Finishes the activity when the screen turns off. Initialization_video begins it and
     * onDestroy unregisters it.
     */
    private ScreenListener screenListener;
    /**
     * Path of the current recording, set on each record click and given to the media scanner when
     * the recording is kept. Being static, it is shared by every instance of this activity.
     */
    public static String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PERMISSIONS_STRING = new String[]{
                getResources().getString(R.string.str_Microphone),
                getResources().getString(R.string.str_Camera),
                getResources().getString(R.string.str_Storage),
                getResources().getString(R.string.str_Phone),

        };
        // 请求无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 请求全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window features above are requested before this call because the platform requires
        // requestWindowFeature to run before setContentView.
        setContentView(R.layout.activity_video_horizontal_tutk);
        // getStringExtra yields null when the extra is absent; only startVideo reads rtmpUrl.
        rtmpUrl = getIntent().getStringExtra(VIDEO_EXTRAS_RTMP_URL);
        //注册网络状态监听广播
        registerNetworkReceiver();
        // 注册监听home键广播
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        //初始化控件
        mTxtStatus = (TextView) findViewById(R.id.txt_rtmp_status);
        btn_definition = (TextView) findViewById(R.id.btn_definition);
        // The surface is initialised with the shared EGL context from AnyRTMP before VideoRenderer
        // wraps it, so the renderer is ready when startVideo passes its pointer to the player.
        SurfaceViewRenderer v = (SurfaceViewRenderer) findViewById(R.id.suface_view);
        v.init(AnyRTMP.Inst().Egl().getEglBaseContext(), null);
        mRenderer = new VideoRenderer(v);
        // Stays disabled until OnRtmplayerOK confirms the stream, and OnRtmplayerClosed disables
        // it again.
        btn_definition.setEnabled(false);

        //初始化UI，事件
        initViews();
        // initEvents needs the views that initViews has just looked up, and init creates the
        // countdown that the record button later starts. Permissions are requested last because a
        // grant calls startVideo at once, and that needs mRenderer and rtmpUrl already set.
        initEvents();
        //初始化变量
        init();
        //初始化视频
        Initialization_video();

       //request Permission
        requestMorePermissions();
    }


    /**
     * The code that onRequestPermissionsResult matches; results for other codes go only to the
     * superclass.
     */
    private final int REQUEST_CODE_PERMISSIONS = 3;
    //动态权限获取
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Branches on the PermissionUtils.checkMorePermissions callback. If everything is granted,
     * playback starts at once. After an earlier refusal, the explanation dialog is shown and its
     * button asks again. In the turned-down-and-don't-ask case, PERMISSIONS is requested again
     * directly with REQUEST_CODE_PERMISSIONS.
     */
    private void requestMorePermissions() {
        PermissionUtils.checkMorePermissions(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                startVideo();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                showExplainDialog();
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                PermissionUtils.requestMorePermissions(VideoCallActivityHorizontalTUTK.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
    }

    /**
     * Handles the answer to a request made with REQUEST_CODE_PERMISSIONS. A full grant starts
     * playback. A refusal shows a toast listing PERMISSIONS_STRING and finishes. A permanent
     * refusal opens the settings dialog, and both of its buttons finish the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            PermissionUtils.onRequestMorePermissionsResult(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    startVideo();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    Toast.makeText(VideoCallActivityHorizontalTUTK.this, "We need " + Arrays.toString(PERMISSIONS_STRING) + " permissions.", Toast.LENGTH_SHORT).show();
                    // The 2.5-second delay leaves the toast on screen before the activity closes.
                    BtnHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2500);
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    showToAppSettingDialog();
                }
            });
        }
    }



    /**
     * Creates a session only when none exists, so repeated grants or reload taps never start a
     * second player. It is called after permissions are granted, and from the reload button after
     * stopVideo has cleared mGuest.
     */
    private void startVideo() {
        if (mGuest == null)
        {
            mGuest = new RTMPGuestKit(this);
            mGuest.StartRtmpPlay(rtmpUrl, true, mRenderer.GetRenderPointer());
        }
    }

    /**
     * Stops and clears the session, then nulls mGuest so a later startVideo can build a fresh one;
     * ConnectionChangeReceiver calls this when the network drops.
     */
    private void stopVideo() {
        if (mGuest != null) {
            mGuest.StopRtmpPlay();
            mGuest.Clear();
            mGuest = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        SegoFragmentTutk.upLoadDevice = true;
        // onPause set isFinish to stop the move timers; back in front they run again.
        isFinish = false;
    }

    /**
     * Sets isFinish first so any running touch timer cancels itself on its next tick. It then runs
     * the stop-and-check path for an active recording and dismisses the offline dialog unless
     * finish has already been called.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause====");
        isFinish = true;

        if (isStartRecordVideo) {
            //停止录制视频
            onStopRecordVideoTutk();
        }

        // When the activity is already finishing, the dismiss is left to onDestroy, which
        // dismisses the dialog if it is still showing.
        if (networkErrorDialog != null && !isFinishing()) {
            networkErrorDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Releases the session the same way stopVideo does and then finishes, so this activity does
     * not survive being fully hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop======");
        if (mGuest != null) {
            mGuest.StopRtmpPlay();
            mGuest.Clear();
            mGuest = null;
        }
        isFinish = true;
        finish();
    }

    /**
     * Undoes what onCreate set up: both receivers, the activity-level timers, the recording
     * countdown, the screen listener and the dialog. It also turns off the speakerphone that
     * Initialization_video turned on, and sets isClose so late record clicks and BtnHandler
     * message 5 stop acting.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Unregistered without a check because registerNetworkReceiver always runs in onCreate.
        unregisterReceiver(myConnectionChangeReceiver);//取消注册的网络广播信息
        if (mHomeKeyEventReceiver != null) {
            unregisterReceiver(mHomeKeyEventReceiver);//取消监听home Key广播。
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (move__laster_timer != null) {
            move__laster_timer.cancel();
            move__laster_timer = null;

        }
        if (cancelProgressTimer != null) {
            cancelProgressTimer.cancel();
            cancelProgressTimer = null;
        }
        if (recordVideoCodeCountDownTimer != null) {
            recordVideoCodeCountDownTimer.cancel();
            recordVideoCodeCountDownTimer = null;
        }
        if (screenListener != null) {
            screenListener.unregisterListener();
        }
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }
        isClose = true;
        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        super.onDestroy();
        System.gc();
    }

    /**
     * Consumes Back, Home and App Switch. While recording, only a toast is shown; otherwise the
     * activity finishes. Returning true stops the default key handling, and other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown====================");
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME) || (keyCode == KeyEvent.KEYCODE_APP_SWITCH)) {
            Log.i(TAG, "onKeyDown呵呵====================");
            if (isStartRecordVideo) {
                showShortToast(R.string.videocall_recording_can_not_stop);
            } else {
                isFinish = true;
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up every view that the listeners and callbacks use; it must run before initEvents.
     */
    private void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_treat = (ImageView) findViewById(R.id.iv_treat);
        tv_record_video_time = (TextView) findViewById(R.id.tv_record_video_time);
        //拍照
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        // 静音
        rl_voice = findViewById(R.id.rl_voice);
        ll_voice_on = findViewById(R.id.ll_voice_on);
        iv_voice_off = (ImageView) findViewById(R.id.iv_voice_off);
        // 录制视频
        iv_record_video = (ImageView) findViewById(R.id.iv_record_video);
        progressBarWait = (ProgressBar) findViewById(R.id.progressBarWait);

        //零食分发动画GIF
        gif_treat = (GifImageView) findViewById(R.id.gif_treat);
        //机器移动控制器
        btn_move_up = (ImageView) findViewById(R.id.btn_move_up);
        btn_move_down = (ImageView) findViewById(R.id.btn_move_down);
        btn_move_left = (ImageView) findViewById(R.id.btn_move_left);
        btn_move_left1 = (ImageView) findViewById(R.id.btn_move_left1);
        btn_move_right = (ImageView) findViewById(R.id.btn_move_right);
        btn_move_right1 = (ImageView) findViewById(R.id.btn_move_right1);

        rl_match_parent = (RelativeLayout) findViewById(R.id.rl_match_parent);
        rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        pb_reload = (ProgressBar) findViewById(R.id.pb_reload);
    }

    /**
     * Wires the controls. The six drive buttons use OnTouchMove with codes 1 to 6, which
     * moveHandler turns into servo commands. The full-screen area drives through OnLasterTouchMove
     * every 100 ms, and the two camera buttons tilt up or down every camerapPriodTime ms.
     */
    private void initEvents() {
        rl_back.setOnClickListener(new BackOnClickListener());
        btn_definition.setOnClickListener(new TestOnClickListener());
        iv_photo.setOnClickListener(new CaptureOnClickListener());
        iv_record_video.setOnClickListener(new RecordOnClickListener());
        rl_voice.setOnClickListener(new VoiceClickListener());
        iv_treat.setOnClickListener(new TreatClickListener());
        // Up (4) and down (3) go out through sendMove; left 2, left1 6, right 1 and right1 5 go
        // through sendMoveLeftRight.
        btn_move_up.setOnTouchListener(new OnTouchMove(4));
        btn_move_down.setOnTouchListener(new OnTouchMove(3));
        btn_move_left.setOnTouchListener(new OnTouchMove(2));
        btn_move_left1.setOnTouchListener(new OnTouchMove(6));
        btn_move_right.setOnTouchListener(new OnTouchMove(1));
        btn_move_right1.setOnTouchListener(new OnTouchMove(5));
        rl_match_parent.setOnTouchListener(new OnLasterTouchMove(false, false, 100L));

        findViewById(R.id.iv_camera_move_up).setOnTouchListener(new OnLasterTouchMove(true, true, camerapPriodTime));
        findViewById(R.id.iv_camera_move_down).setOnTouchListener(new OnLasterTouchMove(true, false, camerapPriodTime));
        rl_reload.setOnClickListener(new ReloadOnClickListener());

    }

    private void init() {

        // 隐藏导航栏，沉浸模式
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Hides the navigation bar in immersive mode, so it comes back only on an edge swipe.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(lp);

        //获取屏幕宽度
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mVideoHight = ScreenUtils.getScreenHeight(this);

        // lasterOrFeather is read right after setInfoSP is called with "1", "1", and that value
        // ends up in every pan-tilt command.
        setInfoSP("1", "1");
        lasterOrFeather = getInfoSPDeaValue("1");

        // 录制视频
        recordVideoCodeCountDownTimer = new RecordVideoCountDownTimer(MAX_RESEND_SMS_TIME, UPDATE_INTERVAL);
    }


    /**
     * Routes audio to the speakerphone, which onDestroy turns off again, and starts a
     * ScreenListener that finishes the activity when the screen goes off; the other two screen
     * callbacks do nothing.
     */
    private void Initialization_video() {

        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        screenListener = new ScreenListener(this);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                isFinish = true;
                finish();
            }

            @Override
            public void onUserPresent() {
            }
        });

    }

    /**
     *  发送移动命令
     * @param width
     * @param height
     * @param lasterOrFeather
     * @param isCamera
     * @param isUp
     */
    public void sendMoveCommand(int width, int height, String lasterOrFeather, boolean isCamera, boolean isUp) {

        // Builds one control_pantilt command. In camera mode the x slot is -1 and the message ends
        // with "00" for up or "01" for down. In drive mode the touch x is scaled into 0..200 and
        // the message ends with -1. Example: with mScreenWidth 1920 and x 960, 200 / 1920 * 960 =
        // 100, giving "control_pantilt,0,0,<lasterOrFeather>,0,100,-1".
        String xCoordinate = "0";
        String msg = "0,0";
        if (isCamera) {
            if (isUp) {
                xCoordinate = "00";
            } else {
                xCoordinate = "01";
            }
            msg = "control_pantilt," +
                    "0,0," +
                    lasterOrFeather + "," +
                    "0,-1," +
                    xCoordinate;
        } else {
            // The float math runs before the int cast truncates. With width 1919 on a 1920 screen,
            // 0.1041667 * 1919 = 199.89, which becomes 199. A finger dragged left of the view
            // gives a negative x and so a negative value.
            xCoordinate = ((int) (MAX_MOVE_X / mScreenWidth * width)) + "";
            msg = "control_pantilt," +
                    "0,0," +
                    lasterOrFeather + "," +
                    "0," + xCoordinate + "," +
                    "-1";

        }
        System.out.println("msg===" + msg);
        Log.e("镜头做动", "" + isCamera);
        // The move timer calls this on its own thread, so the session is read once.
        RTMPGuestKit guest = mGuest;
        if (guest != null) {
            guest.SendIOCtrl(262145, msg.getBytes());
        }
    }

    /**
     * Sends a fixed control_pantilt message with the given event in the third field, 100 in the
     * fifth and 50 in the sixth. For example, event "2" gives "control_pantilt,0,0,2,0,100,50".
     */
    public void sendMoveCommandBack(String event) {
        String msg = "control_pantilt," +
                "0,0," +
                event + "," +
                "0," + 100 + "," +
                50;
        System.out.println("msg===" + msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(262145, msg.getBytes());
        }
    }

    // 开始录制
    private void onStartRecordVideoTutk(final String videoPath) {
        // Asks the session to record into videoPath, then after one second treats recording as
        // started only if the file exists by then. Only in that case are isStartRecordVideo, the
        // 30-second countdown, the recording icon and the time label set; otherwise a failure
        // toast shows and nothing else changes.
        Log.e(TAG, "视频录制开始====onStartRecordVideoTutk=====");
        //开始录制视频
        if (mGuest != null) {
            mGuest.StartRecord(videoPath);
        }

        // The one-second wait lets the recorder create the file before toastVideoPreview checks
        // for it, and that check also stores videoFile for the stop path.
        BtnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastVideoPreview(videoPath)) {
                    isStartRecordVideo = true;
                    recordVideoCodeCountDownTimer.start();
                    iv_record_video.setImageResource(R.mipmap.video_recordvideo_off);
                    showShortToastCenter(R.string.videocall_start_record_video);
                    tv_record_video_time.setVisibility(View.VISIBLE);
                } else {
                    showShortToast(R.string.videocall_start_record_video_fail);
                }
            }
        }, 1000);

    }

    // 停止录制
    private void onStopRecordVideoTutk() {
        // Stops the recorder, clears the recording flag and the countdown, and restores the
        // button. One second later it decides whether to keep the file.
        Log.e(TAG, "视频录制结束====onStopRecordVideoTutk=====");
        if (mGuest != null) {
            mGuest.StopRecord();
        }
        isStartRecordVideo = false;
        if (recordVideoCodeCountDownTimer != null) {
            recordVideoCodeCountDownTimer.cancel();
        }
        iv_record_video.setEnabled(true);
        iv_record_video.setImageResource(R.mipmap.video_recordvideo);
        BtnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The file is kept only if it exists, the network is still up, the
                // FileSizeUtil.getFileOrFilesSize(videoFile, 2) size is above 200, and
                // recordNowTime is 25 or below. Example: stopping with 27 s left (3 s recorded)
                // deletes the file as too short, while a countdown that runs out sets
                // recordNowTime to 0 first and passes this check.
                if (videoFile.exists()) {
                    double totalSize = FileSizeUtil.getFileOrFilesSize(videoFile, 2);
                    Log.i(TAG, "===视频大小==" + totalSize + "-===recordNowTime===" + recordNowTime);
                    if (isNetworkConnected) {
                        if (totalSize > 200) {
                            if (recordNowTime > 25) {
                                showShortToastCenter(R.string.video_is_too_short_fail);
                                videoFile.delete();
                            } else {
                                showShortToastCenter(R.string.video_recorded_success);
                                // The media scanner is given the static videoPath from the last
                                // record click, which is the path this file was created from.
                                scanFile(VideoCallActivityHorizontalTUTK.this, videoPath);
                            }
                        } else {
                            showShortToastCenter(R.string.video_recorded_fail);
                            videoFile.delete();

                        }
                    } else {
                        showShortToastCenter(R.string.video_recorded_fail);
                        videoFile.delete();
                    }
                } else {
                    Log.i(TAG, "===视频大小==呵呵呵呵");
                    showShortToastCenter(R.string.video_recorded_fail);
                }
            }
        }, 1000);
        tv_record_video_time.setVisibility(View.GONE);
    }


    /**
     * Passes one path to MediaScannerConnection.scanFile with no MIME type and only logs the
     * result; a null path does nothing, and any exception is printed rather than thrown.
     */
    public void scanFile(Context context, String filePath) {
        if (filePath != null) {
            try {
                MediaScannerConnection.scanFile(context, new String[]{
                                filePath},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("*******", "Scanned " + path + ":");
                                Log.i("*******", "-> uri=" + uri);
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs two seconds after TakeSnapshot. It only checks whether the snapshot file exists, then
     * either scans it or shows a failure toast.
     */
    private void toastScreenShotPreview(String capturePath) {
        File captureFile = new File(capturePath);
        if (captureFile.exists()) {
            showShortToastCenter(R.string.videocall_photo_success);
            scanFile(VideoCallActivityHorizontalTUTK.this, capturePath);
        } else {
            showShortToastCenter(R.string.videocall_photo_fail);
        }
    }

    /**
     * As a side effect, stores the File in videoFile, which onStopRecordVideoTutk reads later.
     */
    private boolean toastVideoPreview(String videoPath) {
        videoFile = new File(videoPath);
        if (videoFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the treat command and swaps the treat icon for a one-loop GIF from the app assets. The
     * icon returns after 2.3 seconds, and after 3 seconds BtnHandler message 2 re-enables the
     * treat button. An IOException while loading the asset is only printed, by which point the
     * command has been sent and the icon hidden.
     */
    private void startGif() {
        try {
            iv_treat.setVisibility(View.INVISIBLE);
            gif_treat.setVisibility(View.VISIBLE);

            sendTreat();

            GifDrawable gifDraw = new GifDrawable(getAssets(), "treats.gif");
            gif_treat.setImageDrawable(gifDraw);
            //循环次数
            gifDraw.setLoopCount(1);
            gifDraw.start();

            showShortToast(R.string.videocall_snacks_success);

            moveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gif_treat.setVisibility(View.GONE);
                    iv_treat.setVisibility(View.VISIBLE);
                }
            }, 2300);

            BtnHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BtnHandler.sendEmptyMessage(2);
                }
            }, 3000);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 静音
     */
    private void onVoice() {

        // Disables the voice button until the delayed message 4 from VoiceClickListener re-enables
        // it, then flips bMute and shows the matching icon. The session gets Talk(false) when
        // muted and Talk(true) otherwise.
        rl_voice.setEnabled(false);
        bMute = !bMute;
        Log.i(TAG, "bMute=====" + bMute);
        if (bMute) {
            ll_voice_on.setVisibility(View.INVISIBLE);
            iv_voice_off.setVisibility(View.VISIBLE);
            if (mGuest != null) {
                mGuest.Talk(false);
            }
        } else {
            ll_voice_on.setVisibility(View.VISIBLE);
            iv_voice_off.setVisibility(View.INVISIBLE);
            if (mGuest != null) {
                mGuest.Talk(true);
            }
        }
    }

    /**
     * Servo command ending in 1000, used for the up and down codes; code 4 gives
     * "control_servo,0,0,1,4,1000".
     */
    public void sendMove(String msg) {

        msg = "control_servo,0,0,1," + msg + ",1000";
        System.out.println("舵机控制：" + msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(262145, msg.getBytes());
        }
    }

    /**
     * Same shape as sendTreat but with 5 instead of 4 in the fourth field.
     */
    public void sendTreatTest() {
        String msg = "toggle_peripheral,0,0,5,1,0";
        System.out.println("舵机控制：" + msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(262145, msg.getBytes());
        }
    }

    public void sendTreat() {
        String msg = "toggle_peripheral,0,0,4,1,0";
        System.out.println("舵机控制：" + msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(262145, msg.getBytes());
        }
    }


    /**
     * The same servo command as sendMove but ending in 300, used for the four sideways codes.
     */
    public void sendMoveLeftRight(String msg) {
        msg = "control_servo,0,0,1," + msg + ",300";
        System.out.println("舵机控制：" + msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(262145, msg.getBytes());
        }
    }

    /**
     * Servo command ending in 0, sent when a drive button is released; code 2 gives
     * "control_servo,0,0,1,2,0".
     */
    public void sendMoveStop(String msg) {
        msg = "control_servo,0,0,1," + msg + ",0";
        System.out.println("舵机控制：" + msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(262145, msg.getBytes());
        }
    }

    /**
     * 录制监听
     */
    private class RecordOnClickListener implements View.OnClickListener {
        /**
         * Toggles recording. Before starting, it takes a new path from TutkUtils and creates the
         * temp video folder if missing. A stop is refused while recordNowTime is above 25, so with
         * 30 s in total the earliest stop comes at about 25 s left, five seconds in.
         */
        @Override
        public void onClick(View v) {
            if (!isClose) {
                if (currentTime <= 5) {
                    showShortToast(R.string.video_is_too_short);
                } else {
                    if (!isStartRecordVideo) {
                        /*******************************视频录制*****************************************/
                        videoPath = TutkUtils.vavaVideoResourcesPath(null);
                        Log.e(TAG, "视频录制====" + videoPath);
                        String videoPathDir = TutkPath.PATH_RESOURCES_TEMP_VIDEO + File.separator;
                        File videoDir = new File(videoPathDir);
                        if (!videoDir.exists()) {
                            videoDir.mkdirs();
                        }
                        //开始录制视频
                        onStartRecordVideoTutk(videoPath);
                        /*******************************视频录制结束*****************************************/
                    } else {
                        if (recordNowTime > 25) {
                            showShortToast(R.string.video_is_too_short);
                        } else {
                            //停止录制视频
                            onStopRecordVideoTutk();
                        }
                    }
                }
            }
        }
    }

    /**
     * 拍照监听
     */
    private class CaptureOnClickListener implements View.OnClickListener {

        /**
         * Disables the photo button, creates the temp picture folder if missing and asks the
         * session for a snapshot. Two seconds later it checks the file and posts BtnHandler
         * message 3. The delayed step runs even when mGuest is null, so the button is re-enabled
         * either way.
         */
        @Override
        public void onClick(View v) {
            iv_photo.setEnabled(false);
            iv_photo.setImageResource(R.mipmap.video_photo_off);
            final String capturePath = TutkUtils.vavaCaptureResourcesPath(null);
            Log.e(TAG, "抓拍====" + capturePath);
            String capturePathDir = TutkPath.PATH_RESOURCES_TEMP_PICTURE + File.separator;
            File capturePathFile = new File(capturePathDir);
            Log.e("创建文件", capturePathFile.getAbsolutePath());
            if (!capturePathFile.exists()) {
                Log.e("创建文件", "文件不存在，准备创建");
                capturePathFile.mkdirs();
            } else {
                Log.e("创建文件", "文件存在，无需创建");
            }
            if (capturePathFile.exists()) {

                Log.e("创建文件", "文件创建成功");
            } else {
                Log.e("创建文件", "文件创建失败");
            }

            if (mGuest != null) {
                mGuest.TakeSnapshot(capturePath);
            }
            BtnHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastScreenShotPreview(capturePath);
                    BtnHandler.sendEmptyMessage(3);
                }
            }, 2000);

        }
    }

    /**
     * 清晰度切换监听
     */
    private class TestOnClickListener implements View.OnClickListener {

        /**
         * Flips the label between SD and HD and sends the matching set_video_res command: r4 for
         * HD and r2 for SD. A label matching neither leaves msg null and nothing is sent. The
         * switch is refused while recording.
         */
        @Override
        public void onClick(View v) {
            if (isStartRecordVideo) {
                showShortToast(R.string.videocall_definition_not_allowed);
            } else {
                String msg = null;
                String btnText = btn_definition.getText().toString();
                Log.i(TAG, "JSONException" + "getText====" + btnText);
                if (btnText.equals(getResources().getString(R.string.videocall_definition_SD))) {
                    btn_definition.setText(getResources().getString(R.string.videocall_definition_HD));
                    msg = "set_video_res," + "r4";
                } else if (btnText.equals(getResources().getString(R.string.videocall_definition_HD))) {
                    btn_definition.setText(getResources().getString(R.string.videocall_definition_SD));
                    msg = "set_video_res," + "r2";
                }
                Log.i(TAG, "JSONException" + "====" + msg);
                if (!TextUtil.isNull(msg)) {
                    if (mGuest != null) {
                        mGuest.SendIOCtrl(262145, msg.getBytes());
                    }
                }
            }
        }
    }

    /**
     * 返回监听
     */
    private class BackOnClickListener implements View.OnClickListener {

        /**
         * Follows the same rule as the Back key in onKeyDown: refused with a toast while
         * recording, otherwise the activity finishes.
         */
        @Override
        public void onClick(View v) {
            Log.i(TAG, "结束录制recordNowTime==" + recordNowTime + "isStopRecordVideo===" + isStopRecordVideo);
            if (isStartRecordVideo) {
                showShortToast(R.string.videocall_recording_can_not_stop);
            } else {
                isFinish = true;
                finish();
            }
        }
    }

    // 录制视频
    private RecordVideoCountDownTimer recordVideoCodeCountDownTimer;

    /**
     * Controls how long a recording lasts: onTick shows and stores the whole seconds remaining,
     * and onFinish stops the recording. init creates it once and start reuses it, so each
     * recording gets the full 30 seconds again.
     */
    private class RecordVideoCountDownTimer extends CountDownTimer {

        public RecordVideoCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 第一个参数表示总时间，第二个参数表示间隔时间
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 每个间隔执行该方法
            Log.i(TAG, "millisUntilFinished / 1000====" + millisUntilFinished / 1000);
            tv_record_video_time.setText((millisUntilFinished / 1000) + "s");
            // Integer division truncates, so 29,500 ms left shows and stores 29.
            recordNowTime = millisUntilFinished / 1000;
        }

        @Override
        public void onFinish() {
            Log.i(TAG, "onFinish=====recordNowTime？？？？？？？？？？====" + recordNowTime);
            // recordNowTime is zeroed before the stop, so the too-short check in
            // onStopRecordVideoTutk passes for a recording that ran the full time.
            isStopRecordVideo = true;
            recordNowTime = 0;
            //停止录制视频
            onStopRecordVideoTutk();
        }
    }

    /**
     * 静音监听
     */
    private class VoiceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onVoice();
            // Message 4 re-enables the voice button after two seconds, which limits toggling to
            // once per two seconds.
            BtnHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BtnHandler.sendEmptyMessage(4);
                }
            }, 2000);

        }

    }

    /**
     * 零食按钮监听
     */
    private class TreatClickListener implements View.OnClickListener {

        /**
         * Sends the treat command and shows the success toast straight away. The button stays
         * enabled, so every tap sends another command.
         */
        @Override
        public void onClick(View v) {
            sendTreat();
            showShortToast(R.string.videocall_snacks_success);

        }

    }

    private class ReloadOnClickListener implements View.OnClickListener {

        /**
         * Replaces the reload text with a spinner. Offline, the text comes back after one second.
         * Online, startVideo creates a new session, after which OnVideoFirstFrame hides the
         * spinner and OnRtmplayerOK hides the whole panel.
         */
        @Override
        public void onClick(View v) {
            tv_reload.setVisibility(View.GONE);
            pb_reload.setVisibility(View.VISIBLE);
            if (!isNetworkConnected) {
                moveHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_reload.setVisibility(View.VISIBLE);
                        pb_reload.setVisibility(View.GONE);
                    }
                }, 1000);
            } else {
                startVideo();
            }
        }

    }

    private class AddOrCancelOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }

    }


    private class MoveCircleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }


    /**
     * Built on the thread that constructs the activity, which is the main thread, so delayed UI
     * restores posted from listeners and timers run there. Messages 2, 3 and 4 re-enable the
     * treat, photo and voice buttons, and 5 steps the cancel-progress countdown. Returning false
     * lets the Handler's own handleMessage run after this callback.
     */
    Handler BtnHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    iv_treat.setEnabled(true);
                    iv_treat.setImageResource(R.drawable.video_treat);
                    break;
                case 3:
                    iv_photo.setEnabled(true);
                    iv_photo.setImageResource(R.mipmap.video_photo);
                    break;
                case 4:
                    rl_voice.setEnabled(true);
                    break;
                case 5:
                    if (!isClose) {
                        if (isStartCancelProgress) {
                            // While the counter is 1 or more, each message lowers it by one. At 0,
                            // the flag is cleared, the wait spinner hidden and cancelProgressTimer
                            // cancelled, after which message 5 has no further effect.
                            if (currentCancelProgressTime >= 1) {
                                currentCancelProgressTime--;
                            } else {
                                isStartCancelProgress = false;
                                if (progressBarWait.getVisibility() == View.VISIBLE) {
                                    progressBarWait.setVisibility(View.GONE);
                                }
                                if (cancelProgressTimer != null) {
                                    cancelProgressTimer.cancel();
                                    cancelProgressTimer = null;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Continuous drive or tilt. A press starts move__laster_timer, which calls sendMoveCommand
     * with the latest currentX and currentY at once and then every period ms. Moves only update
     * that position, and a lift cancels the timer. onTouch always returns true, so the view keeps
     * receiving the whole gesture.
     */
    private class OnLasterTouchMove implements View.OnTouchListener {

        /**
         * Time in milliseconds.
         */
        private long period = 100L;

        /**
         * true:camera touch move false:chassis touch move
         */
        private boolean isCamera;

        /**
         * 镜头上下移动
         */
        private boolean isUp;

        public OnLasterTouchMove(boolean isCamera, boolean isUp, long period) {
            this.isCamera = isCamera;
            this.isUp = isUp;
            this.period = period;

        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // currentX and currentY are seeded from the press before scheduling, because the
            // timer's first run happens immediately at delay 0.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                touchDownY = event.getY();

                //必须有初始值
                currentX = touchDownX;
                currentY = touchDownY;
                Log.d(TAG, "MotionEvent.ACTION_DOWN=====" + "touchDownX===" + touchDownX + "===touchDownY===" + touchDownY + "====currentX-==" + currentX + "==currentY==" + currentY);
                lastMoveX = touchDownX;
                lastMoveY = touchDownY;
                if (move__laster_timer != null) {
                    move__laster_timer.cancel();
                    move__laster_timer = null;
                }
                move__laster_timer = new Timer();
                move__laster_timer.schedule(new TimerTask() {//按住期间循环发送移动命令
                                           @Override
                                           public void run() {

                                               // Checked on every tick, so after onPause, the Home
                                               // key or a finish, the timer cancels itself instead
                                               // of sending.
                                               if (isFinish) {
                                                   if (move__laster_timer != null) {
                                                       move__laster_timer.cancel();
                                                       move__laster_timer = null;
                                                   }
                                               } else {
                                                   Log.i(TAG, "isFinish====false" + "=====currentX===" + currentX + "===currentY===" + currentY);
                                                   sendMoveCommand((int) currentX,
                                                           (int) currentY,
                                                           lasterOrFeather,
                                                           isCamera,
                                                           isUp);
                                               }
                                           }
                                       }

                        , 0, period);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {//记录当前位置
                Log.i(TAG, "MotionEvent.ACTION_MOVE============");
                currentX = event.getX();
                currentY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                Log.i(TAG, "MotionEvent.ACTION_UP============");
                if (move__laster_timer != null) {
                    move__laster_timer.cancel();
                    move__laster_timer = null;

                }

            }

            return true;
        }

    }

    /**
     * Press handler for the six drive buttons. A press starts a 200 ms timer whose ticks classify
     * the press and post the direction code to moveHandler, which sends the servo command on the
     * main thread. The lift sends the stop command according to that classification. Each button
     * has its own instance, so timers and press history are not shared.
     */
    private class OnTouchMove implements View.OnTouchListener {

        private Timer up_move_timer = null;
        /**
         * Direction code 1 to 6 passed in by initEvents; the same number is the moveHandler
         * message and the servo command field.
         */
        private int msg;
        private boolean isLongClick = false;
        private boolean isShortClick = false;
        private boolean isContinuousClick = false;
        private long mLastDownTime = 0;//上次点击时间
        /**
         * Time of the press before the latest one. The gap between the two separates a short click
         * from a rapid repeat.
         */
        private long mLastDownTimeUpTime = 0;//上次点时间

        OnTouchMove(int msg) {
            Log.i("StreamsRunning", "" + msg);
            this.msg = msg;
        }

        /**
         * Ticks since the current press. It is reset on press and lift and incremented on the
         * timer thread.
         */
        private int pressedNum = 0;//按下次数

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedNum = 0;
                Log.i(TAG, "onTouch=========MotionEvent.ACTION_DOWN");
                if (up_move_timer != null) {
                    up_move_timer.cancel();
                    up_move_timer = null;
                }
                // True for every code that initEvents passes in.
                if (msg == 1 || msg == 2 || msg == 3 || msg == 4 || msg == 5 || msg == 6) {
                    mLastDownTimeUpTime = mLastDownTime;
                    //保存这次点击事件
                    mLastDownTime = System.currentTimeMillis();

                    up_move_timer = new Timer();
                    // The first tick (delay 0, pressedNum 1) compares this press with the previous
                    // one: more than 200 ms apart counts as a short click and less as a continuous
                    // click, so presses at 1000 and 1150 ms are continuous. A gap of exactly 200
                    // sets neither flag. The second tick at 200 ms marks a long press. Every tick
                    // posts the code again, so holding resends the move about every 200 ms.
                    up_move_timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            pressedNum++;
                            Log.i(TAG, "onTouch=========moveHandler====" + mLastDownTime + "====" + mLastDownTimeUpTime + "====" + pressedNum);
                            if (pressedNum == 1) {
                                if (mLastDownTime - mLastDownTimeUpTime > 200) {
                                    isShortClick = true;
                                    isContinuousClick = false;
                                    isLongClick = false;
                                    Log.i(TAG, "onTouch=========moveHandler====短按");
                                } else if (mLastDownTime - mLastDownTimeUpTime < 200) {
                                    isContinuousClick = true;
                                    isLongClick = false;
                                    isShortClick = false;
                                    Log.i(TAG, "onTouch=========moveHandler====连续点击");
                                }
                            } else if (pressedNum > 1) {
                                isLongClick = true;
                                isShortClick = false;
                                isContinuousClick = false;
                                Log.i(TAG, "onTouch=========moveHandler====长按");
                            }
                            if (isFinish) {
                                if (up_move_timer != null) {
                                    up_move_timer.cancel();
                                    up_move_timer = null;
                                }
                            } else {
                                //移屏
                                Log.i("点击事件", "send:" + msg);
                                // Posted rather than sent directly, so the servo SendIOCtrl runs
                                // on the main thread instead of the timer thread.
                                moveHandler.sendEmptyMessage(msg);
                            }
                        }
                    }, 0, 200);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                pressedNum = 0;
                Log.i(TAG, "onTouch=========MotionEvent.ACTION_UP");

                if (msg == 1 || msg == 2 || msg == 3 || msg == 4 || msg == 5 || msg == 6) {
                    final String string_msg = msg + "";

                    // Long press: pending moves are removed from moveHandler, the timer is
                    // cancelled, and stop is sent at once and again after cancleDelayTime
                    // milliseconds.
                    if (isLongClick) {
                        //长按
                        moveHandler.removeMessages(msg);
                        sendMoveStop(string_msg);
                        isLongClick = false;
                        isShortClick = false;
                        isContinuousClick = false;
                        Log.i(TAG, "onTouch=========moveStop====长按");
                        if (up_move_timer != null) {
                            up_move_timer.cancel();
                            up_move_timer = null;
                        }

                        BtnHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "onTouch=========BtnHandlermoveStop");
                                sendMoveStop(string_msg);
                            }
                        }, cancleDelayTime);
                    } else if (isShortClick) {
                        // Short click: nothing is removed from moveHandler. The timer is cancelled
                        // and stop sent only after cancleDelayTime milliseconds, so a move already
                        // queued still goes out first.
                        isLongClick = false;
                        isShortClick = false;
                        isContinuousClick = false;
                        Log.i(TAG, "onTouch=========moveStop====短按");
                        BtnHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (up_move_timer != null) {
                                    up_move_timer.cancel();
                                    up_move_timer = null;
                                }
                            }
                        }, cancleDelayTime);

                        BtnHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "onTouch=========BtnHandlermoveStop");
                                sendMoveStop(string_msg);
                            }
                        }, cancleDelayTime);

                    } else if (isContinuousClick) {
                        //连续点击
                        moveHandler.removeMessages(msg);
                        // Continuous click: pending moves are removed and stop is sent at once,
                        // while the timer is cancelled after cancleDelayTime milliseconds.
                        isLongClick = false;
                        isShortClick = false;
                        isContinuousClick = false;
                        sendMoveStop(string_msg);
                        Log.i(TAG, "onTouch=========moveStop====连续点击");
                        BtnHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (up_move_timer != null) {
                                    up_move_timer.cancel();
                                    up_move_timer = null;
                                }
                                Log.i(TAG, "onTouch=========BtnHandlermoveStop");
                            }
                        }, cancleDelayTime);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                Log.i(TAG, "onTouch=========MotionEvent.ACTION_MOVE");

            }
            return true;
        }
    }

    /**
     * 延时取消
     */
    private int cancleDelayTime = 2;

    /**
     * Treats the device as offline only when neither the mobile nor the Wi-Fi NetworkInfo is
     * connected, and a null NetworkInfo counts as not connected. Going offline stops any
     * recording, which is then deleted unless the network returns before its one-second check; it
     * also stops the session and shows the reload panel on the UI thread. Coming back online only
     * sets the flag and leaves restarting to the reload button.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                // unconnect network
                Log.e(TAG, "网络连接不可用");
                isNetworkConnected = false;
                /*******************************视频录制*****************************************/
                if (isStartRecordVideo) {
                    //停止录制
                    onStopRecordVideoTutk();
                }
                stopVideo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deviceNetworkErrorUi();
                    }
                });
            } else {
                // connect network
                Log.e(TAG, "网络可用");
                isNetworkConnected = true;
            }
        }
    }

    /**
     * Registers for the platform CONNECTIVITY_CHANGE broadcast by its action string; onDestroy
     * unregisters the receiver.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        myConnectionChangeReceiver = new ConnectionChangeReceiver();
        registerReceiver(myConnectionChangeReceiver, filter);
    }

    /**
     * Shows the reload panel with its text rather than its spinner, ready for a tap.
     */
    private void deviceNetworkErrorUi() {
        rl_reload.setVisibility(View.VISIBLE);
        tv_reload.setVisibility(View.VISIBLE);
        pb_reload.setVisibility(View.GONE);
    }

    /**
     * Splits a message at its first two commas into function name, error code and the remaining
     * parameters, and the parameters may contain more commas. Only authorize_resp with OK is acted
     * on: its JSON field r sets the definition label, r2 to SD and r4 to HD, and any other value
     * leaves the label as it is. For example, authorize_resp,OK,{"r":"r4"} shows HD.
     */
    private void deviceStatusUiModify(String ioCtrlMessage) {
        int firstComma = ioCtrlMessage.indexOf(",");
        // Needs at least two commas: with fewer, an index is -1 and substring throws
        // StringIndexOutOfBoundsException.
        int secondComma = ioCtrlMessage.indexOf(",", firstComma + 1);
        String callFunc = ioCtrlMessage.substring(0, firstComma);
        String errcodeMsg = ioCtrlMessage.substring(firstComma + 1, secondComma);
        String params = ioCtrlMessage.substring(secondComma + 1);
        Log.i(TAG, "deviceStatusUiModify====进入1===" + callFunc + "===ioCtrlMessageOneTwo===" + errcodeMsg + "===ioCtrlMessagethree===" + params);

        if (callFunc.equals("authorize_resp") && errcodeMsg.equals("OK")) {
            try {
                // Params that are not JSON, or have no r field, raise JSONException, which is
                // logged and otherwise ignored.
                JSONObject jsonObject = new JSONObject(params);
                String jsonObjectString = jsonObject.getString("r");
                Log.i(TAG, "清晰度====" + jsonObjectString);
                if (jsonObjectString.equals("r2")) {
                    btn_definition.setText(R.string.videocall_definition_SD);
                } else if (jsonObjectString.equals("r4")) {
                    btn_definition.setText(R.string.videocall_definition_HD);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(TAG, "JSONException====" + e);
            }
        }
    }

    /**
     * Offline dialog that back and outside touches cannot dismiss, and its only button finishes
     * the activity. If the activity is already finishing it is not shown, but the field is still
     * set, so it is never built a second time.
     */
    private void deviceNetworkErrorDialog() {
        networkErrorDialog = new CommonMessageDialogOneButton(this, 0.4,
                getString(R.string.points_warning),
                getString(R.string.dialog_message_device_offline),
                getString(R.string.dialog_btn_true),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        networkErrorDialog.setCancelable(false);
        networkErrorDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            networkErrorDialog.show();
        }
    }

    /**
     * Explains why PERMISSIONS_STRING is needed. Its only button asks for PERMISSIONS again with
     * REQUEST_CODE_PERMISSIONS, so the answer arrives in onRequestPermissionsResult.
     */
    private void showExplainDialog() {
        CommonMessageDialogOneButton explainDialog = new CommonMessageDialogOneButton(VideoCallActivityHorizontalTUTK.this, 0.75, getString(R.string.points_warning),
                getResources().getString(R.string.str_need) + Arrays.toString(PERMISSIONS_STRING) + getResources().getString(R.string.str_permissions),
                getString(R.string.dialog_btn_true), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionUtils.requestMorePermissions(VideoCallActivityHorizontalTUTK.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
        explainDialog.setCancelable(false);
        explainDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            explainDialog.show();
        }
    }

    /**
     * Shown after a permanent refusal. Cancel finishes; the other button opens the app settings
     * through PermissionUtils and also finishes, so the screen has to be reopened after granting.
     */
    private void showToAppSettingDialog() {
        CommonMessageDialog dialog = new CommonMessageDialog(VideoCallActivityHorizontalTUTK.this,
                getString(R.string.points_warning),
                getString(R.string.splash_open_permissions),
                getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                finish();
            }
        }, getString(R.string.dialog_btn_go_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                PermissionUtils.toAppSetting(VideoCallActivityHorizontalTUTK.this);
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Marks the stream as connected and, on the UI thread, enables the definition button and hides
     * the reload panel.
     */
    @Override
    public void OnRtmplayerOK() {
        Log.e(TAG, "OnRtmplayerOK");
        connected = true;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_definition.setEnabled(true);
                if (rl_reload.getVisibility() == View.VISIBLE) {
                    rl_reload.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Dropped until connected; after the first frame it shows cacheTime and a rate computed as
     * curBitrate / 1024 * 8 in integer arithmetic. Example: curBitrate 20480 gives 20 * 8 = 160,
     * above 100, so the first colour is used; 1500 gives 1 * 8 = 8.
     */
    @Override
    public void OnRtmplayerStatus(final int cacheTime, final int curBitrate) {
        Log.e(TAG, "OnRtmplayerStatus");
        if (!connected)
            return;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFirstFrame) {
                    int bitrate = curBitrate / 1024 * 8;
                    Log.e(TAG, "bitrate=====" + bitrate);
                    if (bitrate > 100) {
                        mTxtStatus.setTextColor(getResources().getColor(R.color.bg_groupower));
                    } else {
                        mTxtStatus.setTextColor(getResources().getColor(R.color.group_member_count));
                    }
                    mTxtStatus.setText(String.format(getString(R.string.rtmp_pull_status), cacheTime, bitrate));
                }
            }
        });
    }

    /**
     * Clears connected, the status text and the definition button. The offline dialog is raised
     * only when isFinish is false and no dialog has been built before.
     */
    @Override
    public void OnRtmplayerClosed(int errcode) {
        Log.e(TAG, "OnRtmplayerClosed");
        connected = false;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtStatus.setText("");
                btn_definition.setEnabled(false);
                if (!isFinish && networkErrorDialog == null) {
                    deviceNetworkErrorDialog();
                }
            }
        });
    }

    /**
     * Decodes the payload with the platform default charset, and on the UI thread passes messages
     * for which StringUtil.getKeyTime(msg, ",") is above 1 to deviceStatusUiModify.
     */
    @Override
    public void OnReceiveIOCtrlMessage(int type, byte[] message) {
        Log.i(TAG, "OnReceiveIOCtrlMessage1");
        final String msg = new String(message);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "OnReceiveIOCtrlMessage====1" + msg);
                int keyTime1 = StringUtil.getKeyTime(msg, ",");
                if (keyTime1 > 1) {
                    deviceStatusUiModify(msg);
                }
            }
        });
    }

    /**
     * Once video is visible, hides both spinners and lets OnRtmplayerStatus start writing the
     * status text.
     */
    @Override
    public void OnVideoFirstFrame() {
        Log.e(TAG, "OnVideoFirstFrame");
        isFirstFrame = true;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBarWait.getVisibility() == View.VISIBLE) {
                    progressBarWait.setVisibility(View.GONE);
                }
                if (pb_reload.getVisibility() == View.VISIBLE) {
                    pb_reload.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Main-thread handler that turns OnTouchMove codes into servo commands: 3 and 4 go through
     * sendMove, and 1, 2, 5 and 6 through sendMoveLeftRight; other codes are ignored. OnTouchMove
     * also removes pending codes from it, and startGif and ReloadOnClickListener use it for plain
     * delayed runnables.
     */
    Handler moveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.e("点击事件", "" + msg.what);
            switch (msg.what) {
                case 1:
                    sendMoveLeftRight("1");
                    break;
                case 2:
                    sendMoveLeftRight("2");
                    break;
                case 3:
                    sendMove("3");
                    break;
                case 4:
                    sendMove("4");
                    break;
                case 5:
                    sendMoveLeftRight("5");
                    break;
                case 6:
                    sendMoveLeftRight("6");
                    break;
                default:
                    break;
            }
            return false;

        }
    });

    /**
     * Home键监听。
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // The close-system-dialogs broadcast carries a reason extra. Only homekey and recentapps
        // finish the activity, and any other reason leaves it open.
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";//home key
        final String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (!TextUtil.isNull(reason)
                        && (reason.equals(SYSTEM_HOME_KEY) || reason.equals(SYSTEM_HOME_KEY_LONG))) {
                    //按了home键或长按home键,结束页面
                    Log.i(TAG, "mHomeKeyEventReceiver====================");
                    isFinish = true;
                    finish();
                }
            }
        }
    };

}
