/*
 * Home tab that shows the state of the user's bound device and offers video, Wi-Fi setup,
 * unbinding and device settings. On each resume it either shows the no-device screen from a stored
 * flag or asks the server for the user's device through LiteHttp. When a 20-character device
 * number comes back, it builds a connection string and starts an RTMPGuestKit player, whose
 * RTMPGuestHelper callbacks mark the device online or offline and report battery level. The shared
 * devStatus value drives both setUiStatus and the round button's click. A connectivity receiver,
 * registered once and removed in onDestroy, tracks network loss and tears the player down; onStop
 * also tears it down.
 */
package com.evvitro.rocki.app.fragment.sego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.segopetlib.app.BaseFragment;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.application.MyApplication;
import com.evvitro.rocki.app.bluetooth.StringUtil;
import com.evvitro.rocki.app.common.view.PopMenu;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.sego.activity.DeviceSettingActivity;
import com.evvitro.rocki.app.fragment.sego.activity.GuidePageOneActivity;
import com.evvitro.rocki.app.fragment.sego.activity.SetWifiRockiNewActicity;
import com.evvitro.rocki.app.fragment.sego.activity.UnBindingDeviceActivity;
import com.evvitro.rocki.app.fragment.sego.sephone.VideoCallActivityHorizontalTUTK;
import com.evvitro.rocki.app.net.api.QueryMyDeviceParam;
import com.evvitro.rocki.app.net.api.foreign.QueryMyDeviceParamEn;
import com.evvitro.rocki.app.net.model.SystemModel;

import java.util.Objects;

import org.anyrtc.core.RTMPGuestHelper;
import org.anyrtc.core.RTMPGuestKit;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RTMPGuestHelper so the player kit created in getDeviceStatus reports connection and
 * IO-control events back to this fragment, on a thread that may not be the UI thread.
 */
public class SegoFragmentTutk extends BaseFragment implements RTMPGuestHelper {

    private PopMenu popmenu;
    // 0 未知, 1 绑定（未知）, 2 在线, 3 不在线, 4 忙碌, 5 无设备
    private int devStatus = 0;
    /**
     * True until the first video open; starOpenVideo uses it to skip the 3-second wait on the very
     * first tap.
     */
    private boolean flage = true;
    /**
     * Time in milliseconds of the last openVideo call made through starOpenVideo.
     */
    private long exitTime = 0;
    /**
     * Set true only after a response with no device records and false otherwise; the 20-character
     * branch starts the player only while it is false.
     */
    private boolean isPairedDevice = false;
    private boolean isStopRtmp = false;
    public static final String TAG = "dd";
    /**
     * Null whenever no player is running: getDeviceStatus creates one only when null, and
     * stopCheckDeviceStatus clears it back to null.
     */
    private RTMPGuestKit mGuest = null;
    /**
     * Connection string built in getDeviceInfoTutk; also handed to the video screen and to device
     * settings.
     */
    private String rtmpUrl;
    private ConnectionChangeReceiver myConnectionChangeReceiver;
    /**
     * Starts true and is written only by ConnectionChangeReceiver; a false value makes
     * checkDevicePairedAndStatus show the network error screen instead of querying.
     */
    private boolean isNetworkConnected = true;
    /**
     * True between OnRtmplayerOK and OnRtmplayerClosed; the device-settings menu item opens only
     * while it is true.
     */
    private boolean connected = false;
    /**
     * Static, so the value is shared by every instance; when false, onResume skips the query and
     * the player callbacks leave the UI unchanged.
     */
    public static boolean upLoadDevice = true;
    /**
     * Used for the 100 ms delayed redraws in deviceNoBinding and deviceNetworkErrorUi.
     */
    public Handler handler = new Handler();

    /**
     * Stays null until the server returns a device number; the unbind menu item does nothing until
     * then.
     */
    private String deviceNum;

    private TextView tv_title;
    private ImageView img_left_button;
    private ImageView img_right_button;
    private View ll_status;
    private RoundButton roundButton;
    private RoundButton roundStatus;
    private TextView tv_welc;
    private TextView tv_status;
    private TextView tv_btn;
    private TextView tv_ps;
    private TextView tv_pre;
    private View rl_bingding_bg;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset here so the first onResume after creation runs the device query.
        upLoadDevice = true;

        //注册网络状态监听广播
        // Only once: a recreated view calls this again, and onDestroy unregisters one receiver.
        if (myConnectionChangeReceiver == null) {
            registerNetworkReceiver();
        }
        // initEvents must run after the view fields are assigned, since it writes to them and
        // calls setUiStatus.
        initViews();
        initEvents();
        // Builds popmenu; the right button's listener reads popmenu only when clicked, so
        // attaching it earlier in initEvents still works.
        init();
    }

    @Override
    public void setupView() {
        // Every view field used by setUiStatus and the click handlers is looked up here, so this
        // must run before initEvents.
        addMarginTopEqualStatusBarHeight(findViewById(R.id.rl_rocky1));
        img_left_button = (ImageView) findViewById(R.id.img_left_button1);
        tv_title = (TextView) findViewById(R.id.tv_title1);

        rl_bingding_bg = findViewById(R.id.iv_launcher);

        img_right_button = (ImageView) findViewById(R.id.img_right_button1);
        ll_status = findViewById(R.id.ll_status);
        roundButton = (RoundButton) findViewById(R.id.roundButton);
        roundStatus = (RoundButton) findViewById(R.id.roundStatus);

        tv_welc = (TextView) findViewById(R.id.tab_home_tv1);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        tv_ps = (TextView) findViewById(R.id.tv_ps);
        tv_pre = (TextView) findViewById(R.id.tv_pre);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume======" + upLoadDevice);
        // Runs on every resume, so returning from setup, unbind or settings screens refreshes the
        // device state.
        checkDevicePairedAndStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause======");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop======");
        // Releasing the player here means the next resume's query starts a fresh one through
        // getDeviceStatus.
        stopCheckDeviceStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy======");
        // 注销广播接收器
        mActivity.unregisterReceiver(myConnectionChangeReceiver);
    }

    private void initEvents() {
        tv_title.setText(R.string.fragment_sego);
        // devStatus is still 0 at this point, so the default branch paints the unknown-state
        // layout.
        setUiStatus();
        img_right_button.setOnClickListener(new PopmenuOnClickListener());

        // Stays disabled until setUiStatus enables it for state 2 (online) or 5 (no device).
        roundButton.setEnabled(false);
        roundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 2 opens video and only state 5 opens Wi-Fi setup; every other value
                // just logs.
                switch (devStatus) {
                    case 0:
                        Log.d(TAG, "onClick: 未知");
                        break;
                    case 1:
                        Log.d(TAG, "onClick: 绑定（未知）");
                        break;
                    case 2:
                        //视频
                        starOpenVideo();
                        break;
                    case 3:
                        Log.d(TAG, "onClick: 绑定（不在线）");
                        break;
                    case 4:
                        Log.d(TAG, "onClick: 绑定（忙碌）");
                        break;
                    case 5:
                        //跳转到配置页
                        SetWifi();
                        break;
                    default:
                        Log.d(TAG, "onClick: 其他");
                }
            }
        });
    }

    public void init() {
        // The order of these labels must match the order of the icons below and the item positions
        // 0 to 2 in the click switch.
        String[] names = new String[]{
                MyApplication.getInstance().getResources().getString(R.string.tab_home1),
                MyApplication.getInstance().getResources().getString(R.string.tab_home2),
                MyApplication.getInstance().getResources().getString(R.string.tab_home3)
        };

        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.view_popmenu_two, null);
        popmenu = new PopMenu(mActivity, view);
        popmenu.addItems(new int[]{
                        R.mipmap.wifi,
                        R.mipmap.unpair,
                        R.mipmap.device_setting},
                names);
        popmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        Intent intent = new Intent().setClass(mActivity, SetWifiRockiNewActicity.class);
                        intent.putExtra("from", "SegoFragmentToSetWifi");
                        startActivity(intent);
                        popmenu.dismiss();
                        break;

                    case 1:
                        // Unbinding needs the device number, which exists only after a successful
                        // query found a device.
                        if (!TextUtil.isNull(deviceNum)) {
                            Intent intent1 = new Intent().setClass(mActivity, UnBindingDeviceActivity.class);
                            intent1.putExtra("UNDIND_DEVICE_NUM", deviceNum);
                            startActivity(intent1);
                            popmenu.dismiss();
                        }
                        break;

                    case 2:
                        // Settings need a live player connection; otherwise a centred toast
                        // explains why it cannot open.
                        if (connected) {
                            Intent intent2 = new Intent().setClass(mActivity, DeviceSettingActivity.class);
                            intent2.putExtra("rtmpUrl", rtmpUrl);
                            startActivity(intent2);
                            popmenu.dismiss();
                        } else {
                            showShortToastCenter(R.string.device_setting_cannot_set);
                        }
                        break;
                }
            }

        });
    }

    public void checkDevicePairedAndStatus() {
        // The stored key "0" holds "0" after a query found no device and "1" after a 20-character
        // device was found; while it is "0" no server query runs at all.
        if (!TextUtil.isNull(getInfoSP("0")) && getInfoSP("0").equals("0")) {
            deviceNoBinding();
        } else {
            // When upLoadDevice is false nothing is refreshed and the current UI stays as it is.
            if (upLoadDevice) {
                if (isNetworkConnected) {
                    // Paints the unknown state and offline icon first, so the screen is neutral
                    // while the asynchronous query runs.
                    tabChangeInitUi();
                    getDeviceInfoTutk();
                } else {
                    deviceNetworkErrorUi();
                }
            }
        }
    }

    public void stopCheckDeviceStatus() {
        // Stop, then Clear, then null, in that order, so a later getDeviceStatus can build a new
        // player.
        if (mGuest != null) {
            mGuest.StopRtmpPlay();
            mGuest.Clear();
            mGuest = null;
        }
    }

    public void getDeviceStatus() {
        // The null check keeps a second query from starting a second player while one is already
        // running.
        if (null == mGuest) {
            Log.e(TAG, "getDeviceStatus================================???????????");
            mGuest = new RTMPGuestKit(this);
            String flvUrlStr = rtmpUrl;
            boolean vidOnly = false;
            long startPos = 0L;
            // The result is not returned here; online or offline arrives later through
            // OnRtmplayerOK and OnRtmplayerClosed.
            mGuest.StartRtmpPlay(flvUrlStr, vidOnly, startPos);
        }
    }

    /**
     * Chooses the Chinese or the foreign request class from isZh; both carry the same three stored
     * values.
     */
    public void getDeviceInfoTutk() {
        //设备绑定状态
        HttpRichParamModel model = isZh().equals("zh") ? new QueryMyDeviceParam(getInfoSP("mid"),
                getInfoSP("all_security_time"),
                getInfoSP("all_security_sessionkey")) : new QueryMyDeviceParamEn(getInfoSP("mid"),
                getInfoSP("all_security_time"),
                getInfoSP("all_security_sessionkey"));

        LiteHttpConfig.getLiteHttp().executeAsync(model.setHttpListener(new HttpListener<SystemModel>() {
            @Override
            public void onSuccess(SystemModel result, Response<SystemModel> response) {
                // A retCode of "0000" means success; any other code, including an empty one, takes
                // the failure branch.
                if (!TextUtil.isNull(result.jsondata.retCode) && result.jsondata.retCode.equals("0000")) {//成功
                    // An empty record count means no bound device, so the no-device UI is shown
                    // and the flag is stored for later resumes.
                    if (TextUtil.isNull(result.jsondata.totalrecords)) {//没有绑定设备
                        devStatus = 5;
                        isPairedDevice = true;
                        //更新
                        deviceNoBinding();
                        setInfoSP("0", "0");
                    } else {
                        isPairedDevice = false;
                        if (!TextUtil.isNull(result.jsondata.retVal.deviceno)) {//绑定了设备
                            devStatus = 1;
                            setUiStatus();
                            String deviceno = result.jsondata.retVal.deviceno;
                            deviceNum = deviceno;
                            //判断绑定的设备是否为魔蛋
                            if (deviceno.length() == 20) {
                                setInfoSP("0", "1");
                                deviceNum = deviceno;
                                Log.d(TAG, "……绑定的设备为蘑菇头isPairedDevice……" + isPairedDevice);
                                Log.d(TAG, "……绑定的设备为蘑菇头isNetworkConnected……" + isNetworkConnected);
                                //网络可用
                                if (!isPairedDevice && isNetworkConnected) {
                                    // With device number D, mid M and session key K this gives
                                    // "D:DEVICE_PASSWORD:M,K".
                                    rtmpUrl = deviceno + ":" + "DEVICE_PASSWORD" + ":" + getInfoSP("mid") + ","
                                            + getInfoSP("all_security_sessionkey");
                                    getDeviceStatus();
                                }
                            }
                        } else {
                            deviceNoBinding();
                        }
                    }
                } else {//失败
                    // A non-success code resets to the unknown state and passes the code to
                    // startLoginActivity together with a fetch-failed message.
                    devStatus = 0;
                    setUiStatus();
                    Log.d(TAG, "……设备绑定状态查询失败……" + result.jsondata.retCode);
                    startLoginActivity(mActivity.getResources().getString(R.string.media_getdata_fail), result.jsondata.retCode, LoginActivity.class);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<SystemModel> response) {
                Log.i(TAG, "……w网络异常……");
                // Transport failures show the network error state after the same 100 ms delay used
                // elsewhere.
                deviceNetworkErrorUi();
            }
        }));
    }


    //UI逻辑处理
    private void setUiStatus() {
        // Status 0 and 4 both fall to the default layout; only cases 2 and 5 enable the round
        // button.
        switch (devStatus) {
            case 1:
                rl_bingding_bg.setBackgroundResource(R.drawable.home_no);
                tv_btn.setText(R.string.tab_home_tv3);

                tv_welc.setText(R.string.tab_home_tv1);
                tv_ps.setVisibility(View.INVISIBLE);

                ll_status.setVisibility(View.GONE);
                tv_pre.setVisibility(View.GONE);
                roundButton.setEnabled(false);
                roundButton.setColorRK(R.color.rocky_frag_home_round);
                break;
            case 2:
                rl_bingding_bg.setBackgroundResource(R.drawable.home_dev1);
                tv_btn.setText(R.string.tab_home_tv3);

                tv_welc.setText(R.string.tab_home_tv7);
                tv_ps.setText(R.string.tab_home_tv5);

                tv_pre.setVisibility(View.GONE);
                ll_status.setVisibility(View.VISIBLE);
                ll_status.setBackgroundResource(R.drawable.ll_home_status1);

                roundStatus.setColorRK(R.color.rocky_home_status1);
                tv_status.setText(R.string.tab_home_tv8);
                tv_status.setTextColor(getResources().getColor(R.color.white));

                roundButton.setColorRK(R.color.rocky_login);
                roundButton.setEnabled(true);
                tv_ps.setVisibility(View.VISIBLE);
                break;

            case 3:
                rl_bingding_bg.setBackgroundResource(R.drawable.home_no);
                tv_btn.setText(R.string.tab_home_tv6);

                tv_welc.setText(R.string.tab_home_tv4);
                tv_ps.setText(R.string.tab_home_tv5);
                tv_ps.setVisibility(View.VISIBLE);

                tv_pre.setVisibility(View.GONE);
                ll_status.setVisibility(View.VISIBLE);
                ll_status.setBackgroundResource(R.drawable.ll_home_status2);
                roundStatus.setColorRK(R.color.rocky_home_status2);
                tv_status.setText(R.string.tab_home_tv9);
                tv_status.setTextColor(getResources().getColor(R.color.rocky_home_status2));

                roundButton.setColorRK(R.color.rocky_frag_home_round);
                roundButton.setEnabled(false);
                break;
            case 5:
                rl_bingding_bg.setBackgroundResource(R.drawable.home_no);
                tv_btn.setText(R.string.tab_home_tv);

                tv_welc.setText(R.string.tab_home_tv1);
                tv_ps.setText(R.string.tab_home_tv2);
                tv_ps.setVisibility(View.VISIBLE);
                tv_pre.setVisibility(View.VISIBLE);

                ll_status.setVisibility(View.GONE);

                roundButton.setEnabled(true);
                roundButton.setColorRK(R.color.rocky_login);
                break;
            default:
                rl_bingding_bg.setBackgroundResource(R.drawable.home_no);
                tv_btn.setText(R.string.tab_home_tv3);

                tv_welc.setText(R.string.tab_home_tv1);

                tv_ps.setText(R.string.tab_home_tv2);
                tv_ps.setVisibility(View.VISIBLE);

                ll_status.setVisibility(View.GONE);
                tv_pre.setVisibility(View.GONE);
                roundButton.setEnabled(false);
                roundButton.setColorRK(R.color.rocky_frag_home_round);
                break;
        }
    }

    //没有设备
    private void deviceNoBinding() {
        Log.d(TAG, "……无设备……");
        // devStatus changes at once, so a tap inside the 100 ms delay already acts as state 5,
        // while the redraw is posted later.
        devStatus = 5;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUiStatus();
            }
        }, 100);
    }

    private void pairdToAnyDevice() {
        // Skips the update when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            devStatus = 1;
            setUiStatus();
        }
    }

    //网络异常
    private void deviceNetworkErrorUi() {
        // Both the state change and the redraw run inside the delayed task, followed by a
        // download-error toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                devStatus = 0;
                setUiStatus();
                showShortToast(MyApplication.getInstance().getResources().getString(R.string.download_error));
            }
        }, 100);
    }

    private void openVideo() {
        Log.i(TAG, "openVideo==========openVideo");
        // An empty connection string opens nothing.
        if (rtmpUrl.length() == 0) {
            return;
        }

        Intent intent = new Intent(getActivity(), VideoCallActivityHorizontalTUTK.class);
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_RTMP_URL", rtmpUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void SetWifi() {
        startActivity(new Intent().setClass(mActivity, GuidePageOneActivity.class));
    }

    private void starOpenVideo() {
        // Example: a first tap at t=0 opens video; a tap at t=2000 is ignored because only 2000 ms
        // have passed; a tap at t=3500 opens it again and sets exitTime to 3500.
        if (flage) {
            openVideo();
            exitTime = System.currentTimeMillis();
            flage = false;
        } else if ((System.currentTimeMillis() - exitTime) > 3000) {
            openVideo();
            exitTime = System.currentTimeMillis();
        }
    }

    private class PopmenuOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popmenu.showAsDropDown(img_right_button);
        }
    }

    private void deviceStatusUiChangeInit() {
        pairdToAnyDevice();
    }

    /**
     * Expects "type,result,json" and splits on the first two commas, so the last part keeps any
     * further commas. For example, "authorize_resp,OK,{"p":"75"}" gives type authorize_resp,
     * result OK and a JSON part whose p is 75. The caller checks StringUtil.getKeyTime(msg, ",") >
     * 1 before calling.
     */
    private void deviceStatusUiModify(String ioCtrlMessage) {
        int ioCtrlMessageFirst = ioCtrlMessage.indexOf(",");
        int ioCtrlMessageOne = ioCtrlMessageFirst + 1;
        int ioCtrlMessageTwo = ioCtrlMessage.indexOf(",", ioCtrlMessageOne);
        String ioCtrlMessageOneTwo = ioCtrlMessage.substring(0, ioCtrlMessageFirst);
        String ioCtrlMessagethree = ioCtrlMessage.substring(ioCtrlMessageOne, ioCtrlMessageTwo);
        String ioCtrlMessageFour = ioCtrlMessage.substring(ioCtrlMessageTwo + 1);
        Log.i(TAG, "deviceStatusUiModify====" + "进入1===" + ioCtrlMessageOneTwo + "===ioCtrlMessageOneTwo===" +
                ioCtrlMessagethree + "===ioCtrlMessagethree===" + ioCtrlMessageFour);
        if (ioCtrlMessageOneTwo.equals("authorize_resp") && ioCtrlMessagethree.equals("OK")) {
            try {
                JSONObject jsonObject = new JSONObject(ioCtrlMessageFour);
                String dumpEnergy = jsonObject.getString("p");
                //剩余电量
                int dumpEnergys = Integer.valueOf(dumpEnergy);
                Log.i(TAG, "dumpEnergysString====" + dumpEnergy + "===dumpEnergys====" + dumpEnergys);
                // Bands: 80 to 100 shows four bars, 60 to 79 three, 40 to 59 two and 20 to 39 one;
                // anything else, such as 75 giving three bars or 15 or 120 giving zero, ends up in
                // the last branch.
                if (dumpEnergys <= 100 && dumpEnergys >= 80) {
                    img_left_button.setImageResource(R.mipmap.img_egg_title_left_four);
                } else if (dumpEnergys < 80 && dumpEnergys >= 60) {
                    img_left_button.setImageResource(R.mipmap.img_egg_title_left_three);
                } else if (dumpEnergys < 60 && dumpEnergys >= 40) {
                    img_left_button.setImageResource(R.mipmap.img_egg_title_left_two);
                } else if (dumpEnergys < 40 && dumpEnergys >= 20) {
                    img_left_button.setImageResource(R.mipmap.img_egg_title_left_one);
                } else {
                    img_left_button.setImageResource(R.drawable.img_egg_title_left_zero);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(TAG, "JSONException====" + e);
            }
        }
    }

    /**
     * 注册网络状态监听广播
     */
    private void registerNetworkReceiver() {
        // Matches the system connectivity-change broadcast.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        myConnectionChangeReceiver = new ConnectionChangeReceiver();
        // Registered on the host activity, so onDestroy must unregister it from that same
        // activity.
        mActivity.registerReceiver(myConnectionChangeReceiver, filter);
    }

    /**
     * 网络状态监听广播
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // requireNonNull throws if a broadcast arrives while the fragment has no activity.
            ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(getActivity())
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The network counts as unavailable only when neither mobile nor Wi-Fi is present and
            // connected.
            if ((mobNetInfo == null || !mobNetInfo.isConnected())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                // 网络不可用
                Log.e(TAG, "网络连接不可用");

                isNetworkConnected = false;
                // The player is torn down right away; the error screen is posted to the UI thread
                // after it.
                stopCheckDeviceStatus();
                // 切换到网络不可用的UI
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "网络连接不可用=========Ui更新");
                        deviceNetworkErrorUi();
                    }
                });

            } else {
                // 网络可用
                Log.e(TAG, "网络可用");
                // Regaining the network only sets the flag; the device is queried again on the
                // next onResume.
                isNetworkConnected = true;
            }
        }
    }

    private void deviceOnline() {
        devStatus = 2;
        setUiStatus();
    }

    private void deviceOffline() {
        // Ignored while the network is down, so an offline callback does not overwrite the network
        // error screen.
        if (upLoadDevice && isNetworkConnected) {
            devStatus = 3;
            setUiStatus();
            img_left_button.setImageResource(R.drawable.img_egg_title_left_offline);
        }
    }

    private class RightOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "RightOnClickListener====" + "进入1===");
            // Sends a text command as IO-control type 262145; it needs a running player, because
            // mGuest is null otherwise.
            mGuest.SendIOCtrl(262145, "app_cmd,getconf,".getBytes());
        }
    }

    private class ReloadOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public void OnRtmplayerOK() {
        Log.e(TAG, "OnRtmplayerOK=======在线");
        // Set on the callback thread; the UI change is posted to the UI thread because it touches
        // views.
        connected = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // upLoadDevice is read when the posted task runs, not when the callback fires.
                if (upLoadDevice) {
                    deviceOnline();
                }
            }
        });
    }

    @Override
    public void OnRtmplayerStatus(int i, int i1) {

    }

    @Override
    public void OnRtmplayerClosed(int i) {
        // Cleared before the UI update so the settings menu refuses right away.
        connected = false;
        Log.e(TAG, "OnRtmplayerClosed=======离线");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (upLoadDevice) {
                    deviceOffline();
                }
            }
        });
    }

    @Override
    public void OnReceiveIOCtrlMessage(int protoType, byte[] data) {
        // The bytes are decoded with the platform default charset.
        final String msg = new String(data);
        if (!TextUtil.isNull(msg)) {
            Log.e(TAG, "OnReceiveIOCtrlMessage====" + msg);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //APP 获取设备实时状态
                    if (StringUtil.getKeyTime(msg, ",") > 1) {
                        deviceStatusUiModify(msg);
                    }
                }
            });
        }
    }

    @Override
    public void OnVideoFirstFrame() {
        Log.e(TAG, "OnVideoFirstFrame");
    }

    private void tabChangeInitUi() {
        // Resets to the unknown state and the offline battery icon before each new query.
        devStatus = 0;
        setUiStatus();
        img_left_button.setImageResource(R.drawable.img_egg_title_left_offline);
    }

    private void initViews() {
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this fragment, holding every view looked up in setupView.
        return R.layout.fragment_sego_egg_launcher;
    }
}
