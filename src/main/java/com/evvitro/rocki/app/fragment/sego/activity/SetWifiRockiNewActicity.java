/*
 * Walks the user through handing Wi-Fi credentials to a nearby Bluetooth LE device. On creation it
 * checks permissions and location, then scans for an advertiser whose name carries a 16-character
 * suffix. It builds a 20-character device number from that suffix plus the advertised manufacturer
 * data, and in the pairing flow it checks the number with the server. Tapping confirm binds
 * BleService three times in turn, one ServiceConnection per stage, to connect, pick the GATT
 * service, pick the characteristic, then write a JSON payload and read the answer back. Broadcasts
 * from BleService drive each stage, two 32-second CountDownTimers bound each attempt, and mHandler
 * turns their outcomes into UI changes.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.segopetlib.utils.TextUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.common.util.PermissionUtils;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;
import com.evvitro.rocki.app.net.api.CheckDeviceParam;
import com.evvitro.rocki.app.net.api.foreign.CheckDeviceParamEn;
import com.evvitro.rocki.app.net.model.DeviceModel;
import com.evvitro.rocki.app.newbluetooth.adapter.BleDeviceListAdapter;
import com.evvitro.rocki.app.newbluetooth.service.BleService;
import com.evvitro.rocki.app.newbluetooth.util.ScanRecordUtil;
import com.evvitro.rocki.app.newbluetooth.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.anyrtc.core.RTMPGuestHelper;
import org.anyrtc.core.RTMPGuestKit;

/**
 * Implements RTMPGuestHelper so that an RTMPGuestKit created in getDeviceStatus can report player
 * state back through the On* callbacks at the end of the class.
 */
public class SetWifiRockiNewActicity extends BaseRockiActivity  implements RTMPGuestHelper {
    private static final String TAG = SetWifiRockiNewActicity.class.getSimpleName();

    private EditText ed_wifi_name;
    private EditText ed_wifi_password;
    private RelativeLayout rl_confirm;
    private TextView tv_confirm;
    /**
     * Launch mode read from the intent extra "from". The values "SegoFragmentToSetWifi" and
     * "SegoFragmentToPair" choose the layout in initView and what happens after a scan hit or a
     * device reply. initView calls equals on it, so the launching intent must supply it.
     */
    private String from;
    private String Ssid;
    private boolean show_pwd;
    /**
     * Message code for mHandler. It must differ from BLE_IS_STOP (0), BLE_ERROR_STOP (1) and
     * PAIR_NOTFIND_DEVICE (3) so the switch cases stay distinct.
     */
    private final static int CHANGE_CONFIRM_TEXT_TO_RETRY = 4;
    private TextView tv_tip;
    private View view_bar;
    private TextView tv_top;
    private String password;
    private String wifiName;
    /**
     * 20-character device number assembled in the pair-scan callback. Later reused to build
     * rtmpUrl once the device answers OK.
     */
    private String deviceNum;
    private String rtmpUrl;

    BluetoothAdapter mBluetoothAdapter;
    List<BluetoothGattService> gattServices = new ArrayList<BluetoothGattService>();
    BluetoothGattService gattService;
    BluetoothGattCharacteristic gattChar;
    private boolean isBindConn = false;
    private boolean isBindConnCharacterisiticn = false;
    private boolean isBindConnChangeChar = false;
    private boolean isUnBindConn = false;
    private boolean isUnBindConnCharacterisiticn = false;
    private boolean isUnBindConnChangeChar = false;
    BleDeviceListAdapter mBleDeviceListAdapter;
    /**
     * Set the first time any LE scan result arrives. onDestroy uses it to decide whether the
     * adapter list and discovery need clearing.
     */
    private boolean isStartScan = false;
    Handler handler;
    private boolean isFirst = true;
    private FindDeviceCountDownTimer countDownTimer;
    private FindDevicePairCountDownTimer pairCountDownTimer;

    /**
     * Static, so it keeps its value across instances of this activity. The pair scan fills it from
     * the first entry of mBleDeviceListAdapter, and conn connects to it later.
     */
    public static String bleAddress;
    BleService bleService;
    /**
     * Latest signal strength, taken from the ACTION_GATT_RSSI broadcast extra.
     */
    int rssi;
    //第一次开始连接的标志
    private boolean isStart = false;
    //设备绑定成功
    private boolean isStop = false;
    //设备绑定失败
    private boolean isErrorStop = false;
    /**
     * Set when the Wi-Fi message is written and cleared when connChangeChar connects, so only a
     * read made after the write is taken as the device's reply.
     */
    private boolean isWriteData = false;
    //绑定次数
    private int retryNum = 0;

    private static final int BLE_IS_STOP = 0;
    private static final int BLE_ERROR_STOP = 1;
    //配对扫描结束
    private static final int PAIR_NOTFIND_DEVICE = 3;
    /**
     * Tick interval, in ms, for both countdown timers.
     */
    private static final int UPDATE_INTERVAL = 1000;

    /**
     * Total run time, in ms, for both countdown timers. With UPDATE_INTERVAL of 1000 that gives
     * about 32 onTick calls per attempt.
     */
    private static final int MAX_RESEND_SMS_TIME = 32000;
    //所选服务的uuid
    UUID uuid;
    //读取可读可写的uuid
    UUID charUuid;
    //uuid所在的服务id
    UUID serUuid;
    //权限
    private final int REQUEST_CODE_PERMISSIONS = 2;
    /**
     * Permissions checked before the pair scan. On newer Android versions, LE scan results only
     * arrive once location permission is granted.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Readable labels, storage and location, joined into the explanation dialog text by
     * showExplainDialog.
     */
    private String[] PERMISSIONS_STRING;
    /**
     * Set when the user is sent to the system location settings, so that the next onRestart
     * re-runs the permission and GPS check once when they come back, and clears it.
     */
    private boolean isGoOpenLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi_rocki_bluetooth);
        PERMISSIONS_STRING = new String[]{
                getResources().getString(R.string.str_Storage),
                getResources().getString(R.string.str_loca)
        };
        from = getIntent().getStringExtra("from");
        Log.i(TAG, "from====" + from);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(findViewById(R.id.view_top))
                .init();
        initView();
        initEvents();
        // init must run before requestMorePermissions. A granted check goes straight to
        // startScanPair, which needs the timers, adapter and broadcast receiver created in init.
        init();
        requestMorePermissions();
        Log.i(TAG, "onCreate>>>>>>>>>>>>>>>");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume>>>>>>>>>>>>>>>");
        // Raises the static upLoadDevice flag on SegoFragmentTutk each time this screen comes to
        // the front.
        SegoFragmentTutk.upLoadDevice = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart>>>>>>>>>>>>>>>");
        // Coming back from the location settings screen: the check repeats, so a scan starts if
        // GPS is now on, and the dialog returns if it is still off.
        if (isGoOpenLocation) {
            isGoOpenLocation = false;
            requestMorePermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tells any receiver of action_attation_device_customized that this screen is closing,
        // with the extra "action" set to "4".
        Intent intent1 = new Intent();
        intent1.setAction("action_attation_device_customized");
        intent1.putExtra("action", "4");
        sendBroadcast(intent1);

        // Timers and the loading dialog are torn down first, so no tick or finish callback touches
        // views after destruction.
        if (waitDialog != null && waitDialog.isShowing()) {
            dismissLoadingDialog();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (pairCountDownTimer != null) {
            pairCountDownTimer.cancel();
            pairCountDownTimer = null;
        }

        // Only when a scan result ever arrived is the adapter list cleared and discovery
        // cancelled. mBluetoothAdapter is guaranteed set on that path.
        if (isStartScan) {
            mBleDeviceListAdapter.clear();
            mBluetoothAdapter.cancelDiscovery();
        }
        // cancelDiscovery does not end an LE scan, so the pairing scan is stopped on its own.
        if (mPairLeScanCallback != null) {
            mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
        }
        // Pending steps are dropped; a null handler tells late callbacks the screen is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        //取消配置蓝牙的广播
        unregisterReceiver(mbtBroadcastReceiver);
        // Unbinds only stages that were bound and not already unbound by a disconnect or read
        // broadcast.
        if (isBindConn && !isUnBindConn) {
            unbindService(conn);
        }
        if (isBindConnCharacterisiticn && !isUnBindConnCharacterisiticn) {
            unbindService(connCharacterisitic);
        }
        if (isBindConnChangeChar && !isUnBindConnChangeChar) {
            unbindService(connChangeChar);
        }


    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_top = findViewById(R.id.tv_guid_top);
        tv_tip = findViewById(R.id.tv_tip);
        view_bar = findViewById(R.id.view_bar);
        // In the Wi-Fi change flow the guide header and bar are hidden and a back button is shown.
        // In every other flow the header stays visible.
        if (from.equals("SegoFragmentToSetWifi")) {
            tv_top.setVisibility(View.GONE);
            view_bar.setVisibility(View.GONE);
            tv_tip.setText(R.string.guide_page_tv15);
            View view = findViewById(R.id.rl_back);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            tv_top.setVisibility(View.VISIBLE);
            view_bar.setVisibility(View.VISIBLE);
        }

        ed_wifi_name = (EditText) findViewById(R.id.ed_wifi_name);
        ed_wifi_password = (EditText) findViewById(R.id.ed_wifi_password);
        rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        tv_confirm = findViewById(R.id.tv_confirm);
    }

    /**
     * 初始化一些事件
     */
    private void initEvents() {
        // The confirm area starts the configuration. setDialogListener attaches the back-key
        // handler only if the base activity's waitDialog already exists at this point.
        rl_confirm.setOnClickListener(new LinkwifiOnClickListener());
        setDialogListener();
    }

    /**
     * 初始化一些参数
     */
    private void init() {
        // Resets the font so the password field looks like the name field instead of a password
        // input's monospace default.
        ed_wifi_password.setTypeface(Typeface.DEFAULT);
        //获取Handler对象
        handler = new Handler();
        //设备列表的适配器
        mBleDeviceListAdapter = new BleDeviceListAdapter(this);

        //注册蓝牙的广播
        registerReceiver(mbtBroadcastReceiver, makeGattUpdateIntentFilter());
        //设置定时器的总时间和间隔时间
        countDownTimer = new FindDeviceCountDownTimer(MAX_RESEND_SMS_TIME, UPDATE_INTERVAL);
        pairCountDownTimer = new FindDevicePairCountDownTimer(MAX_RESEND_SMS_TIME, UPDATE_INTERVAL);
        // Pre-fills the Wi-Fi name with the phone's current SSID, or with an empty string when
        // none can be read.
        ed_wifi_name.setText(getConnectWifiSSID());
    }

    /**
     * Entry point once permissions are granted. The confirm button stays disabled until a scan
     * hit, a server reply or a failure dialog enables it again.
     */
    private void startScanPair() {
        //获取蓝牙的实例
        getBleAdapter();
        //每次点击按钮设置按钮的状态
        rl_confirm.setEnabled(false);
        // From Android 6.0 (API 23) LE scans return nothing while location services are off, so
        // GPS is checked first and the user is sent to settings if it is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkGPSIsOpen(this)) {
                scanPairStart();
            } else {
                showLocationSourceSettingDialog();
            }
        } else {
            scanPairStart();
        }


    }

    /**
     * A missing adapter or disabled Bluetooth ends in a blocking dialog whose only button finishes
     * the activity. Otherwise the loading dialog, the 32 s pair timer and the scan start together.
     */
    private void scanPairStart() {
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                showLoadingDialog(getResources().getString(R.string.device_link_find));
                //开始倒计时
                pairCountDownTimer.start();
                // Replaces the back-key handler so that pressing back during the pair scan stops
                // the scan and closes the screen after 10 ms.
                setDialogListenerPair();
                Log.i("getScanResualt", "isFirst=====true");
                getScanResualtPair();
                // startLeScan is started off the UI thread. Its callback posts all work back with
                // runOnUiThread, so list and view updates stay on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mBluetoothAdapter.startLeScan(mPairLeScanCallback);
                    }
                }).start();
            } else {
                blutoothMsgDialog(getString(R.string.open_bluetooth), getString(R.string.dialog_tryagain));
            }
        } else {
            blutoothMsgDialog(getString(R.string.phone_no_bluetooth), getString(R.string.dialog_btn_true));
        }
    }

    /**
     * Both choices leave this flow: cancel finishes the activity, and start opens the system
     * location settings with isGoOpenLocation set so onRestart resumes the check.
     */
    public void showLocationSourceSettingDialog() {
        CommonMessageDialog dialog = new CommonMessageDialog(this, getString(R.string.points_warning), getString(R.string.device_location_bluetooth_setting_msg), getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, getString(R.string.dialog_btn_start), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isGoOpenLocation = true;
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * Stops the pairing scan and cancels the pair timer. It runs on a scan hit and again from the
     * pair timer's onFinish, so stopping an already stopped scan must be harmless here.
     */
    private Handler mPairHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAIR_NOTFIND_DEVICE:
                    mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
                    if (pairCountDownTimer != null) {
                        pairCountDownTimer.cancel();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Holds the pairing callback. startLeScan and both stopLeScan calls must use the same
     * instance, so it is built once per scanPairStart before the scan starts.
     */
    private BluetoothAdapter.LeScanCallback mPairLeScanCallback;
    //扫描的方法
    private void getScanResualtPair() {
        // Matches devices by advertised name: the prefix "sgg" followed by exactly 16 characters.
        // For example, a 19-character name gives a 16-character segoegg and matches, while an
        // 18-character name is ignored.
        mPairLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override  //扫描的回调
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                Log.i("getScanResualt", "呵呵getScanResualt=====");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //扫描到了就赋值true
                        isStartScan = true;
                        final String deviceName = device.getName();
                        //判断设备的名字!=null是不是以sgg开头
                        if (deviceName != null && deviceName.startsWith("sgg")) {
                            //截取sgg后面的字符串
                            String segoegg = deviceName.substring(3);
                            //判断得到的字符串segoegg的长度是不是=16
                            if (segoegg.length() == 16) {
                                // Stops scanning as soon as one matching device is seen, so later
                                // advertisements do not keep replacing bleAddress.
                                mPairHandler.sendEmptyMessage(PAIR_NOTFIND_DEVICE);
                                Log.i("getScanResualt", "segoegg!= null=====deviceNo===" + segoegg);
                                mBleDeviceListAdapter.addDevice(device, rssi, scanRecord);
                                //刷新listview
                                mBleDeviceListAdapter.notifyDataSetChanged();
                                //刷新菜单
                                invalidateOptionsMenu();
                                //取出集合中的第一个元素的地址
                                bleAddress = mBleDeviceListAdapter.getDevice(0).getAddress();
                                byte[] rawdataBytes = mBleDeviceListAdapter.getScanRecordsByte(0);
                                Log.i("getScanResualt", "呵呵====" + new String(rawdataBytes));

                                String hehe = (ScanRecordUtil.parseFromBytes(scanRecord)).toString();
                                // Manufacturer-specific data from the raw advertisement is turned
                                // into bytes and decoded as UTF-8, then appended to the
                                // 16-character name suffix.
                                byte[] SpecificData = ScanRecordUtil.toStringNew(ScanRecordUtil.parseFromBytes(scanRecord).getManufacturerSpecificData());
                                String DeviceName = ScanRecordUtil.parseFromBytes(scanRecord).getDeviceName();

                                // Starts as the bare suffix, so if UTF-8 decoding throws, the
                                // length check below fails and nothing more happens. Example: 16
                                // suffix characters plus 4 single-byte manufacturer characters
                                // give 20 and pass.
                                String finaldeviceNo = segoegg;
                                try {
                                    String s = new String(SpecificData, "UTF-8");
                                    Log.i("getScanResualt", "呵呵====SpecificDatas====" + s + "=====DeviceName===" + DeviceName + "=====hehe====" + hehe);
                                    finaldeviceNo = segoegg + s;
                                    deviceNum = finaldeviceNo;
                                    Log.i("getScanResualt", "finaldeviceNo===" + finaldeviceNo);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                /***
                                 * 和服务器匹配的正确性
                                 */
                                Log.i("from===", "from===" + from);
                                // Only a full 20-character number goes on. In the pair flow it is
                                // checked with the server; in the Wi-Fi change flow the button is
                                // enabled and the dialog closed so the user can send credentials.
                                if (finaldeviceNo.length() == 20) {
                                    if (from.equals("SegoFragmentToPair")) {
                                        checkBindingDevice(finaldeviceNo);
                                    } else if (from.equals("SegoFragmentToSetWifi")) {
                                        rl_confirm.setEnabled(true);
                                        if (waitDialog != null && waitDialog.isShowing()) {
                                            dismissLoadingDialog();
                                        }
                                    }
                                }

                            }
                        }
                    }
                });

            }
        };
    }

    /**
     * Picks the Chinese or English parameter class by isZh(), both carrying the stored mid,
     * security time and session key, and runs the request asynchronously.
     */
    private void checkBindingDevice(final String finaldeviceNo) {
        HttpRichParamModel model;
        if (isZh().equals("zh")) {
            model = new CheckDeviceParam(getInfoSP("mid")
                    , finaldeviceNo
                    , getInfoSP("all_security_time")
                    , getInfoSP("all_security_sessionkey"));
        } else {
            model = new CheckDeviceParamEn(getInfoSP("mid")
                    , finaldeviceNo
                    , getInfoSP("all_security_time")
                    , getInfoSP("all_security_sessionkey"));
        }
        LiteHttpConfig.getLiteHttp().executeAsync(model.setHttpListener(new HttpListener<DeviceModel>() {
            @Override
            public void onSuccess(DeviceModel data, Response<DeviceModel> response) {
                super.onSuccess(data, response);
                if (!TextUtil.isNull(data.jsondata.retCode)) {
                    Log.i(TAG, "data.jsondata.retCode===" +
                            data.jsondata.retCode + "===data.jsondata.retDes===" + data.jsondata.retDesc);
                    // retCode "0000" leads to the already-paired dialog, whose button finishes the
                    // activity. Any other code, an empty code or a network failure simply
                    // re-enables the button.
                    if (data.jsondata.retCode.equals("0000")) {
                        rl_confirm.setEnabled(true);
                        if (waitDialog != null && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        // The 100 ms delay lets the loading dialog dismiss before the next dialog
                        // is shown; a destroyed screen shows none.
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    deviceHasbeenPairedDialog(finaldeviceNo);
                                }
                            }, 100);
                        }
                    } else {
                        rl_confirm.setEnabled(true);
                        if (waitDialog != null && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                    }
                } else {
                    rl_confirm.setEnabled(true);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        dismissLoadingDialog();
                    }

                }

            }

            @Override
            public void onFailure(HttpException e, Response<DeviceModel> response) {
                super.onFailure(e, response);
                rl_confirm.setEnabled(true);
                if (waitDialog != null && waitDialog.isShowing()) {
                    dismissLoadingDialog();
                }
                showShortToast(R.string.app_string_neterror);
            }
        }));
    }

    /**
     * Blocking notice: it cannot be cancelled by back or outside taps, and its single button
     * always finishes the activity, whatever btnTxt says.
     */
    public void blutoothMsgDialog(String string, String btnTxt) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.common_nobutton_dialog, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(getString(R.string.points_warning));
        tv_message.setText(string);

        TextView but_dismiss = (TextView) view.findViewById(R.id.but_dismiss);
        but_dismiss.setText(btnTxt);
        but_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * Shows the device number between two message parts. Tapping the button closes this screen, so
     * the user cannot continue pairing this device.
     */
    public void deviceHasbeenPairedDialog(String finaldeviceNo) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.common_nobutton_dialog, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(getString(R.string.points_warning));
        tv_message.setText(getString(R.string.dialog_paired_message_one) + " " + finaldeviceNo + " " + getString(R.string.dialog_paired_message_two));

        TextView but_dismiss = (TextView) view.findViewById(R.id.but_dismiss);
        but_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();

            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Moves focus to the password field when the attached view is clicked.
     */
    private class FocusWifiPasswordOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ed_wifi_password.requestFocus();
        }
    }

    private class FocusWifiNameOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ed_wifi_name.requestFocus();
        }
    }

    /**
     * Stores the entered name and password before startScan, because the connChangeChar stage
     * reads wifiName and password later to build the payload.
     */
    private class LinkwifiOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CheckPwd()) {
                wifiName = ed_wifi_name.getText().toString();
                password = ed_wifi_password.getText().toString();
                startScan();
                // A second or later attempt is counted once the button reads the retry text.
                // mHandler shows the give-up dialog when a failure arrives with retryNum exactly
                // 1.
                if (tv_confirm.getText().equals(getResources().getString(R.string.device_setwifi_btn_retry))) {
                    retryNum++;
                    Log.i(TAG, "retryNum====" + retryNum);
                }
            }
        }
    }

    /***
     * 检测密码与名称是否正确
     *
     * @return
     */
    private boolean CheckPwd() {
        String user = ed_wifi_name.getText().toString();
        String password = ed_wifi_password.getText().toString();

        if (TextUtil.isNull(user)) {
            showShortToast(R.string.select_wifi_name);
            rl_confirm.setEnabled(true);
            return false;
        } else if (TextUtil.isNull(password)) {
            rl_confirm.setEnabled(true);
            showShortToast(R.string.device_wifi_please_password);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Request code 1 with result code 1 carries a chosen SSID in the "ssid" extra. An empty value
     * leaves the name field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    Ssid = data.getStringExtra("ssid");
                    if (!TextUtil.isNull(Ssid)) {
                        ed_wifi_name.setText(Ssid);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 检查权限是否满足动态布控权限的申请
     */
    private void requestMorePermissions() {
        // Already granted leads straight to the scan. A single earlier denial shows an explanation
        // first, and the remaining case asks the system directly.
        PermissionUtils.checkMorePermissions(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                startScanPair();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                showExplainDialog();
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                PermissionUtils.requestMorePermissions(SetWifiRockiNewActicity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
    }

    /***
     * 显示解释对话框，需要在监听不在提示的对话框消失的情况下调用
     */
    private void showExplainDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.common_nobutton_dialog, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(getResources().getString(R.string.points_warning));
        tv_message.setText(getResources().getString(R.string.str_need) + Arrays.toString(PERMISSIONS_STRING) + getResources().getString(R.string.str_permissions));
        Button but_dismiss = (Button) view.findViewById(R.id.but_dismiss);
        but_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                PermissionUtils.requestMorePermissions(SetWifiRockiNewActicity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);

            }
        });
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Below API 23 there is no runtime permission result to handle, so the callback returns
        // early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // A grant starts the pair scan. A plain denial only shows a toast listing the
                // denied permissions. A permanent denial offers the app settings screen.
                PermissionUtils.onRequestMorePermissionsResult(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        startScanPair();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        Toast.makeText(SetWifiRockiNewActicity.this, getResources().getString(R.string.str_need) + Arrays.toString(permission) + getResources().getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        showToAppSettingDialog();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons end this activity; the positive one first opens the app's system settings page
     * so the user can grant permissions there.
     */
    private void showToAppSettingDialog() {
        CommonMessageDialog dialog = new CommonMessageDialog(this, getString(R.string.points_warning), getString(R.string.splash_open_permissions), getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, getString(R.string.dialog_btn_go_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.toAppSetting(SetWifiRockiNewActicity.this);
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * 准备网络查询对话框的动作
     */
    private void setDialogListener() {
        // Back on the loading dialog dismisses it and sends BLE_IS_STOP, which cancels the write
        // timer and the pairing scan. Back while no dialog is showing finishes the activity.
        if (waitDialog != null) {
            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean res = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Log.i(TAG, "onBackPressed()----->>>>>>>>>!~~~~~~~~~~");
                        if (SetWifiRockiNewActicity.this.waitDialog.isShowing()) {
                            dismissLoadingDialog();
                            mHandler.sendEmptyMessage(BLE_IS_STOP);
                        } else {
                            finish();
                        }
                        res = true;
                    }
                    return res;
                }
            });
        }
    }

    /**
     * Same as setDialogListener, but it also finishes the activity 10 ms after stopping, so
     * backing out of the pair scan leaves this screen.
     */
    private void setDialogListenerPair() {
        if (waitDialog != null) {
            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean res = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Log.i(TAG, "onBackPressed()----->>>>>>>>>!~~~~~~~~~~");
                        if (SetWifiRockiNewActicity.this.waitDialog.isShowing()) {
                            dismissLoadingDialog();
                            mHandler.sendEmptyMessage(BLE_IS_STOP);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 10);
                        } else {
                            finish();
                        }
                        res = true;
                    }
                    return res;
                }
            });
        }
    }

    /**
     * 返回要发送的数据
     */
    public String getSendData(String wifiname, String wifipass) {
        // Builds the JSON by hand, escaping each value. Example: name Home and password a"b give
        // {"wifi":"Home","pass":"a\"b","action":"setwifi","tz":"…"} with the phone's short time
        // zone name in tz.
        String sendData = "{\"wifi\":\"" + escapeJson(wifiname)
                + "\",\"pass\":\"" + escapeJson(wifipass) + "\"" + ",\"action\":\"setwifi\",\"tz\":\""
                + escapeJson(getCurrentTimeZone()) + "\"}";
        Log.i(TAG, "millisUntilFinished / 1000====" + wifiname);
        return sendData;
    }

    //转义JSON字符串中的特殊字符
    private static String escapeJson(String value) {
        // A null value returns null, and string concatenation then writes the text null without
        // quotes inside the payload.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    //获取手机的时区
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Short, non-daylight display name of the default zone, for example GMT+08:00 or an
        // abbreviation, depending on the zone and locale.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    //开始扫描
    private void startScan() {
        //获取蓝牙的实例
        getBleAdapter();
        //开始倒计时
        countDownTimer.start();
        // The write timer starts before the adapter checks. If Bluetooth is off or missing, the
        // timer still runs its 32 s and ends with onFinish.
        setDialogListener();


        // A missing adapter ends in the blocking dialog that finishes the screen. Bluetooth off
        // only shows a toast so the user can retry.
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                showLoadingDialog(getResources().getString(R.string.device_link_find));
                Log.i("getScanResualt", "isFirst=====true");
                // No new scan here: configuration connects straight to bleAddress, which the
                // pairing scan recorded.
                startConfig();
                Log.i("getScanResualt", "isFirst=====false");
            } else {
                showShortToast(R.string.turnon_bluetooth);

            }
        } else {
            blutoothMsgDialog(getString(R.string.phone_no_bluetooth), getString(R.string.dialog_btn_true));
        }

    }

    //获取蓝牙的实例
    private void getBleAdapter() {
        // Reads the adapter from the system BluetoothManager each time, so a later call sees the
        // current adapter.
        BluetoothManager bleManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bleManager.getAdapter();
    }

    //扫描蓝牙
    private void getScanResualt() {
        // On the first device whose name starts with the longer prefix, it stops its own scan,
        // stores the hex scan record, takes the first adapter entry's address and starts
        // connecting.
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override  //扫描的回调
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //扫描到了就赋值true
                        isStartScan = true;
                        final String deviceName = device.getName();
                        //判断设备的名字!=null是不是以segoegg开头
                        if (deviceName != null && deviceName.startsWith("segoegg")) {
                            Log.i("getScanResualt", "segoegg!= null=====");
                            //找到设备就停止扫描
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mBleDeviceListAdapter.addDevice(device, rssi, Utils.bytesToHex(scanRecord));
                            //刷新listview
                            mBleDeviceListAdapter.notifyDataSetChanged();
                            //刷新菜单
                            invalidateOptionsMenu();
                            //取出集合中的第一个元素的地址
                            bleAddress = mBleDeviceListAdapter.getDevice(0).getAddress();
                            //开始连接
                            startConnect();
                        }
                    }
                });

            }
        };
    }

    //扫描
    private void startConfig() {
        startConnect();
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    //连接的状态
    private void startConnect() {
        Log.i("startConnect", "startConnect=====");
        // The first stage of the three BleService bindings. Each later stage binds again with its
        // own ServiceConnection.
        bindBleSevice();
    }


    //绑定蓝牙的Service
    private void bindBleSevice() {
        Intent gattServiceIntent = new Intent(this, BleService.class);
        // A binding still held from an earlier attempt, say one that timed out, is released first:
        // binding the same connection again would bring no new onServiceConnected.
        if (isBindConn && !isUnBindConn) {
            unbindService(conn);
        }
        //绑定服务
        bindService(gattServiceIntent, conn, BIND_AUTO_CREATE);
        // Set right after bindService so onDestroy and the broadcasts know this connection needs
        // unbinding.
        isBindConn = true;
        isUnBindConn = false;
    }

    /**
     * Stage one: obtains the service, initialises it and connects to bleAddress. Discovery results
     * then come back as ACTION_GATT_SERVICES_DISCOVERED.
     */
    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("ServiceConnection", "onServiceConnected=====");
            bleService = ((BleService.LocalBinder) service).getService();
            // A failed init calls finish, but execution continues into connect, since finish does
            // not return from this callback.
            if (!bleService.init()) {
                //finish掉自己
                finish();
            }
            //开始连接
            bleService.connect(bleAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected=====");
            // Cleared so later code does not keep a service the system reports as gone.
            bleService = null;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.i("ServiceConnection", "onBindingDied=====");
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.i("ServiceConnection", "onNullBinding=====");
        }
    };
    //绑定读写的service
    private final ServiceConnection connCharacterisitic = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // Stage two: reads the service chosen in gotoCharacterActivity by uuid and lists its
            // characteristics with readable names. The target match waits 1200 ms after the
            // characteristics are read.
            bleService = ((BleService.LocalBinder) service).getService();
            //读取可读可写的服务
            gattService = bleService.mBluetoothGatt.getService(uuid);

            // Triggers an RSSI read whose result arrives as the ACTION_GATT_RSSI broadcast.
            bleService.mBluetoothGatt.readRemoteRssi();
            ArrayList<HashMap<String, String>> gattCharacteristicData = new ArrayList<HashMap<String, String>>();
            //获得所有的可读可写
            final List<BluetoothGattCharacteristic> gattchars = gattService.getCharacteristics();
            // Each name comes from Utils.attributes when known, else one fixed label for the
            // target UUID, else a generic label. The list is built but not read later in this
            // file.
            for (BluetoothGattCharacteristic chars : gattchars
            ) {
                HashMap<String, String> currentCharaData = new HashMap<String, String>();
                String cname = chars.getUuid().toString();
                currentCharaData.put(
                        "Name",
                        Utils.attributes.containsKey(cname) ? Utils.attributes.get(cname)
                                : cname.equals("00002aba-0000-1000-8000-00805f9b34fb") ? "Operate Handler" : "Unknown Characteristics");
                gattCharacteristicData.add(currentCharaData);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The 1200 ms delay spaces this stage from the previous GATT operation before
                    // the next binding starts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //查找可读可写的特征
                            for (int i = 0; i < gattchars.size(); i++) {
                                // Picks the first characteristic whose UUID equals this literal
                                // and passes its index on. If none matches, the flow stops here
                                // and the write timer runs out.
                                if (gattchars.get(i).getUuid().toString().equals("00002aba-0000-1000-8000-00805f9b34fb")) {
                                    //绑定该特征
                                    gotoChangeActivity(i);
                                    break;
                                }
                            }
                        }
                    }, 1200);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };
    //绑定写入特征的service
    private ServiceConnection connChangeChar = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stage three: resolves the chosen characteristic, requests a read, writes the
            // notification value into the first descriptor, and sends the payload after 1200 ms.
            bleService = ((BleService.LocalBinder) service).getService();
            gattChar = bleService.mBluetoothGatt.getService(serUuid).getCharacteristic(charUuid);
            isWriteData = false;
            bleService.mBluetoothGatt.readCharacteristic(gattChar);
            //获取描述
            if (gattChar.getDescriptors().size() != 0) {
                // Only the first descriptor gets ENABLE_NOTIFICATION_VALUE. The emptiness check
                // guards get(0) on characteristics without descriptors.
                BluetoothGattDescriptor descriptor = gattChar.getDescriptors().get(0);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bleService.mBluetoothGatt.writeDescriptor(descriptor);
            }
            //获取特性
            final int charaProp = gattChar.getProperties();
            //read权限
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);

            }
            //无响应写
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            //写
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            //通知
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                // The earlier property checks turn local notifications off. Only the notify bit
                // switches them back on, and it is checked last, so it wins.
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, true);
            }
            //延迟发送配网数据
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // By this point wifiName and password hold the values the confirm click
                    // captured.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String sendData = getSendData(wifiName, password);
                            writeString(sendData);
                        }
                    }, 1200);

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    //广播监听
    BroadcastReceiver mbtBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver handles every BleService action in the filter. Several checks may run
            // in sequence, but each intent carries a single action.
            final String action = intent.getAction();
            //            连接成功
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            }
//            连接失败
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // A disconnect at any stage unbinds every bound stage once, and marks it so
                // onDestroy and later broadcasts skip it.
                if (isBindConn && !isUnBindConn) {
                    unbindService(conn);
                    isUnBindConn = true;
                }
                if (isBindConnCharacterisiticn && !isUnBindConnCharacterisiticn) {
                    unbindService(connCharacterisitic);
                    isUnBindConnCharacterisiticn = true;
                }
                if (isBindConnChangeChar && !isUnBindConnChangeChar) {
                    unbindService(connChangeChar);
                    isUnBindConnChangeChar = true;
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // A disconnect cancels the write timer and clears isStop. The toast and the retry
                // message then set up the button for another try.
                isStop = false;
                if (waitDialog != null && waitDialog.isShowing()) {
                    dismissLoadingDialog();
                }
                Log.i("MainActivity", "state==========设备连接断开");
                showShortToast(R.string.device_wifi_switch_fail);
                // CHANGE_CONFIRM_TEXT_TO_RETRY turns the button into retry and, when retryNum is
                // 1, shows the blocking give-up dialog.
                mHandler.sendEmptyMessage(CHANGE_CONFIRM_TEXT_TO_RETRY);
            }
//            查找服务
            if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Discovery finished: the RSSI read is requested again and gatt services are
                // listed with readable names, in the same way as the characteristic list.
                bleService.mBluetoothGatt.readRemoteRssi();
                gattServices = bleService.mBluetoothGatt.getServices();
                ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();

                for (BluetoothGattService gattService : gattServices) {
                    HashMap<String, String> currentServiceData = new HashMap<String, String>();
                    String uuid = gattService.getUuid().toString();
                    currentServiceData.put(
                            "Name",
                            Utils.attributes.containsKey(uuid) ? Utils.attributes.get(uuid)
                                    : uuid.equals("0000180a-0000-1000-8000-00805f9b34fb") ? "Operate Service" : "Unknown Service");

                    gattServiceData.add(currentServiceData);
                }
                //延迟绑定目标服务
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a 1200 ms pause, the first service whose UUID equals this literal
                        // goes to stage two. If none matches, no further stage starts.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                for (int i = 0; i < gattServices.size(); i++) {
                                    if (gattServices.get(i).getUuid().toString().equals("0000180a-0000-1000-8000-00805f9b34fb")) {
                                        //绑定该服务
                                        gotoCharacterActivity(i);
                                        break;
                                    }
                                }
                            }
                        }, 1200);
                    }
                });
            }
//            读取rssi
            if ("com.example.bluetooth.le.ACTION_GATT_RSSI".equals(action)) {
                // Stored value only, and invalidateOptionsMenu asks for the options menu to be
                // rebuilt.
                rssi = intent.getExtras().getInt("com.example.bluetooth.le.ACTION_GATT_RSSI");
                invalidateOptionsMenu();
            }
//            读取可读的数据
            if ("com.example.bluetooth.le.ACTION_CHAR_READED".equals(action) && isWriteData) {
                // The read-back answer ends the GATT exchange, so all three stage bindings are
                // released before the reply is parsed. A read made before the write is ignored.
                if (isBindConn && !isUnBindConn) {
                    unbindService(conn);
                    isUnBindConn = true;
                }
                if (isBindConnCharacterisiticn && !isUnBindConnCharacterisiticn) {
                    unbindService(connCharacterisitic);
                    isUnBindConnCharacterisiticn = true;
                }
                if (isBindConnChangeChar && !isUnBindConnChangeChar) {
                    unbindService(connChangeChar);
                    isUnBindConnChangeChar = true;
                }
                final String stringValue = intent.getExtras().getString("StringValue");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("", "字符串:stringValue===" + stringValue);
                        if (!TextUtil.isNull(stringValue)) {
                            // The reply is comma-separated: state first, device number second.
                            // Example: "OK,<20 chars>" succeeds, while "OK" alone gives an empty
                            // number and does nothing.
                            String[] split = stringValue.split(",");
                            int length = split.length;
                            if (split != null && length > 0) {
                                String state = split[0];
                                String deviceno = length > 1 ? split[1] : "";
                                Log.i("MainActivity", "state==========" + state);
                                // Any state other than "OK" counts as failure. isErrorStop is set,
                                // and the next timer tick turns it into BLE_ERROR_STOP.
                                if (state.equals("OK")) {
                                    // OK with a number of any other length is ignored, so the
                                    // write timer keeps running and its onFinish reports failure.
                                    if (deviceno.length() == 20) {
                                        // Joins deviceNum, a fixed segment, the stored mid and the
                                        // session key into the URL that getDeviceStatus plays.
                                        rtmpUrl = deviceNum + ":RTMP_SECRET_PLACEHOLDER"+":"+
                                                getInfoSP("mid") + "," + getInfoSP("all_security_sessionkey");
                                        Log.e(TAG, "rtmpUrl ready, deviceNum=======" + deviceNum);
                                        // isStop makes the next timer tick send BLE_IS_STOP, and
                                        // it keeps the timer's onFinish from reporting failure.
                                        isStop = true;
                                        if (TextUtil.isNull(from)) {

                                        } else if (from.equals("SegoFragmentToSetWifi")) {
                                            // Wi-Fi change flow: waits 2000 ms, closes the dialog,
                                            // shows a centered long toast and finishes.
                                            handler.postDelayed(new Runnable() {//延迟2秒后关闭页面
                                                @Override
                                                public void run() {

                                                    if (waitDialog != null && waitDialog.isShowing()) {
                                                        dismissLoadingDialog();
                                                    }
                                                    showLongToastCenter(R.string.device_setwifi_ble_not_find_device);
                                                    finish();

                                                }
                                            }, 2000);
                                        } else if (from.equals("SegoFragmentToPair")) {//配网--跳到设备页面
                                            // Pairing flow: opens WifiLoadingAvtivity with the
                                            // device's returned number and the pairing origin,
                                            // then closes this screen.
                                            if (waitDialog != null && waitDialog.isShowing()) {
                                                dismissLoadingDialog();
                                            }
                                            Intent intent2 = new Intent(SetWifiRockiNewActicity.this, WifiLoadingAvtivity.class);
                                            Log.i("MainActivity", "deviceno==========" + deviceno);
                                            intent2.putExtra("deviceno", deviceno);
                                            intent2.putExtra("from", "SegoFragmentToPair");
                                            startActivity(intent2);
                                            finish();
                                        }
                                    }
                                } else {
                                    // Failure text depends on the flow: a short failure toast for
                                    // the Wi-Fi change, a longer not-found message for pairing,
                                    // nothing when from is empty.
                                    isErrorStop = true;
                                    if (waitDialog != null && waitDialog.isShowing()) {
                                        dismissLoadingDialog();
                                    }
                                    if (TextUtil.isNull(from)) {

                                    } else if (from.equals("SegoFragmentToSetWifi")) {
                                        showShortToast(R.string.device_wifi_switch_fail);
                                    } else if (from.equals("SegoFragmentToPair")) {
                                        showLongToast(getString(R.string.device_link_notfind) + getString(R.string.device_link_configuration_mode));
                                    }

                                }

                            }
                        }
                    }
                });
            }
//            有数据
            if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.i("", "BleService.ACTION_DATA_AVAILABLE");
            }


        }
    };

    //绑定读取特征的service
    private void gotoCharacterActivity(int position) {
        // Records the UUID of the service at the matched index. Stage two reads it back through
        // connCharacterisitic.
        uuid = bleService.mBluetoothGatt.getServices().get(position).getUuid();
        final Intent gattServiceIntent = new Intent(this, BleService.class);
        if (isBindConnCharacterisiticn && !isUnBindConnCharacterisiticn) {
            unbindService(connCharacterisitic);
        }
        bindService(gattServiceIntent, connCharacterisitic, BIND_AUTO_CREATE);
        isBindConnCharacterisiticn = true;
        isUnBindConnCharacterisiticn = false;
    }

    //选中特征后绑定写入的service
    private void gotoChangeActivity(int position) {
        // Records the characteristic at the matched index, and copies the stage-two service UUID
        // so connChangeChar can resolve both.
        charUuid = bleService.mBluetoothGatt.getService(uuid).getCharacteristics().get(position).getUuid();
        serUuid = uuid;
        final Intent gattServiceIntent = new Intent(this, BleService.class);
        if (isBindConnChangeChar && !isUnBindConnChangeChar) {
            unbindService(connChangeChar);
        }
        bindService(gattServiceIntent, connChangeChar, BIND_AUTO_CREATE);
        isBindConnChangeChar = true;
        isUnBindConnChangeChar = false;
    }


    /**
     * Sends the text through BleService to the selected characteristic. One second later it
     * requests a read, and the reply comes back as ACTION_CHAR_READED.
     */
    private void writeString(String data) {
        bleService.sendData(gattChar, data);
        isWriteData = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //写入数据后 会回调
                bleService.mBluetoothGatt.readCharacteristic(gattChar);
            }
        }, 1000);

    }


    /**
     * 倒计时类
     */
    private class FindDeviceCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔时间
         */
        public FindDeviceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Every second, the result flags written by the broadcast receiver are polled, so a
         * success or error is acted on within about one tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            isStart = true;
            Log.i(TAG, "millisUntilFinished / 1000====" + millisUntilFinished / 1000);
            if (isStop) {
                mHandler.sendEmptyMessage(BLE_IS_STOP);
            } else if (isErrorStop) {
                mHandler.sendEmptyMessage(BLE_ERROR_STOP);
            }
        }

        /**
         * Runs only if the 32 s pass without a cancel. The not-found toast needs at least one tick
         * and no success, and the button then switches to retry.
         */
        @Override
        public void onFinish() {
            if (waitDialog != null && waitDialog.isShowing()) {
                dismissLoadingDialog();
            }
            // isStart is set by the first tick, so the toast cannot show for a timer that never
            // ticked.
            if (!isStop && isStart) {
                showLongToast(getString(R.string.device_link_notfind) + getString(R.string.device_link_configuration_mode));
            }
            mHandler.sendEmptyMessage(CHANGE_CONFIRM_TEXT_TO_RETRY);
        }
    }

    /**
     * Pair-scan timer: its ticks only mark it started. It is cancelled when a matching device is
     * found, so reaching onFinish means nothing was found in 32 s.
     */
    private class FindDevicePairCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔时间
         */
        public FindDevicePairCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isStart = true;
            Log.i(TAG, "millisUntilFinished / 1000====" + millisUntilFinished / 1000);

        }

        @Override
        public void onFinish() {
            if (waitDialog != null && waitDialog.isShowing()) {
                dismissLoadingDialog();
            }
            // Stops the scan through mPairHandler. The give-up dialog that follows finishes the
            // activity when tapped.
            mPairHandler.sendEmptyMessage(PAIR_NOTFIND_DEVICE);
            if (!isStop && isStart) {
                blutoothMsgDialog(getString(R.string.device_link_notfind) + getString(R.string.device_link_configuration_mode), getString(R.string.dialog_tryagain));
            }
        }
    }

    /**
     * Runs on the main thread, so timer and broadcast outcomes can touch views here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success or user cancel: stops the write timer and, if a pairing callback was
                // built, the pairing scan.
                case BLE_IS_STOP:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (mPairLeScanCallback != null) {
                        mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
                    }
                    break;
                // Turns the button into retry and clears isErrorStop, so this runs once per
                // failure instead of on every later tick.
                case BLE_ERROR_STOP:
                    rl_confirm.setEnabled(true);
                    tv_confirm.setText(R.string.device_setwifi_btn_retry);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        dismissLoadingDialog();
                    }
                    isErrorStop = false;
                    break;
                // Timeout or disconnect: stops the timer and the pairing scan and offers a retry.
                case CHANGE_CONFIRM_TEXT_TO_RETRY:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
                    rl_confirm.setEnabled(true);
                    tv_confirm.setText(R.string.device_setwifi_btn_retry);
                    // Example: the first failure leaves retryNum at 0 and only relabels the
                    // button. A retry click raises it to 1, and a second failure then shows the
                    // dialog that closes the screen.
                    if (retryNum == 1) {
                        blutoothMsgDialog(getString(R.string.device_link_notfind) + getString(R.string.device_link_configuration_mode), getString(R.string.dialog_tryagain));
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Actions broadcast by BleService that the receiver reacts to. The battery-level action is
     * registered but not tested in onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.BATTERY_LEVEL_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_RSSI");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_CHAR_READED");
        return intentFilter;
    }

    //获取当前的wifi名字
    private String getConnectWifiSSID() {
        // Every error path, including a missing Wi-Fi service, returns an empty string instead of
        // throwing.
        String ssid = "";
        try {
            final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Log.d("wifiInfo------", wifiInfo.toString());
            Log.d("SSID------", wifiInfo.getSSID());
            ssid = wifiInfo.getSSID();
            // Android reports "<unknown ssid>" when the name cannot be read; that becomes empty. A
            // quoted name such as "Home" has its surrounding quotes stripped to Home.
            if (!ssid.contains("unknown")) {
                if (ssid.contains("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            } else {
                ssid = "";
            }
            return ssid;
        } catch (Exception e) {
            ssid = "";
        }
        return ssid;
    }

    /***************************************** rtmp轮询 ***********************************************************************************/

    private RTMPGuestKit mGuest = null;
    /**
     * Set and cleared by the RTMP callbacks; true while the player reports that the stream opened.
     */
    private boolean isConnect = false;

    /**
     * Stops playback and releases the kit. Nulling mGuest lets getDeviceStatus create a fresh one.
     */
    public void stopCheckDeviceStatus() {
        if (null != mGuest) {
            mGuest.StopRtmpPlay();
            mGuest.Clear();
            mGuest = null;
        }
    }

    /**
     * Creates at most one player at a time and starts playing rtmpUrl, which must already hold the
     * value built after an OK reply.
     */
    public void getDeviceStatus() {
        if (null == mGuest) {
            Log.e(TAG, "getDeviceStatus================================???????????");
            mGuest = new RTMPGuestKit(this);
            mGuest.StartRtmpPlay(rtmpUrl, false, 0);
        }
    }


    /**
     * Starts the status check after 8 seconds, using the shared handler.
     */
    private void configFinish() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDeviceStatus();
            }
        }, 8000);
    }

    @Override
    public void OnRtmplayerStatus(int delay, int kbps) {

    }

    /**
     * The stream opened, so the device counts as reachable.
     */
    @Override
    public void OnRtmplayerOK() {

        isConnect = true;

        Log.e(TAG, "OnRtmplayerOK=======在线");
    }

    /**
     * Marks the device offline. The player is released on the UI thread because this callback may
     * arrive on another thread.
     */
    @Override
    public void OnRtmplayerClosed(int errcode) {
        Log.e(TAG, "OnRtmplayerOK=======离线");

        isConnect = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopCheckDeviceStatus();

            }
        });

    }

    /**
     * Decodes the control message bytes with the platform default charset and logs them when the
     * text is not empty.
     */
    @Override
    public void OnReceiveIOCtrlMessage(int msgid, byte[] params) {
        String msg = new String(params);
        if (!TextUtil.isNull(msg)) {
            Log.e(TAG, "OnReceiveIOCtrlMessage====" + msg);
        }
    }

    @Override
    public void OnVideoFirstFrame() {

        Log.e(TAG, "OnVideoFirstFrame");
    }
}
