/*
 * Pairs the phone with a device over Bluetooth LE and then sends it Wi-Fi credentials. On start, a
 * permission and location check leads to a pairing scan. That scan accepts an advertisement whose
 * name is "sgg" plus 16 characters, builds a 20-character device number, and either checks binding
 * with the server or enables the confirm button. Confirm binds BleService three times in turn:
 * connect, find the service, then find the characteristic and write a JSON payload. The registered
 * receiver follows the GATT broadcasts until a read-back reply decides the outcome. Two 32-second
 * CountDownTimers bound the phases and report through mHandler and mPairHandler, while paired
 * bind/unbind flags keep each ServiceConnection from being unbound twice.
 */
package com.evvitro.rocki.app.newbluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.segopetlib.app.BaseActivity;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.common.util.PermissionUtils;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;
import com.evvitro.rocki.app.fragment.sego.activity.BindingActivity;
import com.evvitro.rocki.app.fragment.sego.activity.WifiListActivity;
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
 * 连接WiFi页面
 */
public class SetWifiNewActicity extends BaseActivity implements RTMPGuestHelper {

    private final static String TAG = SetWifiNewActicity.class.getSimpleName();
    private TextView tv_title, tv_wifi_search,tv_devicenum;
    private EditText ed_wifi_name, ed_wifi_password;
    private ImageView img_show_pwd;
    private RelativeLayout rl_left_button, rl_confirm, rl_show_pwd,rl_wifi_name,rl_wifi_password;
    private TextView tv_confirm;
    /**
     * Tick interval in milliseconds for both countdown timers; writeString also waits this long
     * between sending data and reading the characteristic back.
     */
    private static final int UPDATE_INTERVAL = 1000;// 倒计时间隔
    /**
     * Total run time in milliseconds for both timers, so each gets about 32 one-second ticks
     * before onFinish runs, unless it is cancelled first.
     */
    private static final int MAX_RESEND_SMS_TIME = 32000;// 查找设备的最长时间

    BluetoothAdapter mBluetoothAdapter; //手机蓝牙适配器
    Handler handler; //初始化一个handler
    private String wifiName,password,deviceNum;
    private boolean show_pwd;
    /**
     * mPairLeScanCallback is created in getScanResualtPair before the pairing scan starts. The
     * stopLeScan calls in both handlers pass this same instance, so they only stop a scan that it
     * started.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback, mPairLeScanCallback; //定义BluetoothAdapter
    private String Ssid;
    /**
     * Static so it outlives the callback that sets it; it always holds the address of device 0 in
     * mBleDeviceListAdapter and is passed to BleService.connect when conn connects.
     */
    public static String bleAddress;
    BleService bleService; //声明一个service
    private String from;
    /**
     * Request code shared by both permission request paths; onRequestPermissionsResult ignores
     * results for any other code.
     */
    private final int REQUEST_CODE_PERMISSIONS = 2;
    /**
     * All three permissions are checked and requested as one group, so the scan starts only when
     * PermissionUtils reports the whole set granted.
     */
    private final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};  // Permission need to requested
    /**
     * Used only to build the human-readable text in showExplainDialog; it is not matched
     * one-to-one against PERMISSIONS.
     */
    private final String[] PERMISSIONS_STRING = {"Storage", "Your location"}; // Nesiting Permission Corresponding information.

    /**
     * Replaced with the connected GATT's service list on ACTION_GATT_SERVICES_DISCOVERED and read
     * later by the delayed search for the target service.
     */
    List<BluetoothGattService> gattServices = new ArrayList<>();

    /**
     * Service and characteristic UUIDs recorded by gotoChangeActivity so that connChangeChar can
     * look up the same characteristic after its own bind completes.
     */
    UUID serUuid,charUuid;
    /**
     * Latest signal strength, taken from the ACTION_GATT_RSSI broadcast extra.
     */
    int rssi;
    /**
     * The Ble device list adapter.
     */
    BleDeviceListAdapter mBleDeviceListAdapter;

    /**
     * Each bind flag is set as soon as bindService is called for conn, connCharacterisitic or
     * connChangeChar. The matching isUnBind flag is set when the receiver unbinds it and cleared
     * when it is bound again; a binding still held from an earlier attempt is unbound before that.
     * Unbinding happens only while bound is true and unbound is false, so a connection is never
     * unbound twice across the receiver and onDestroy.
     */
    private boolean isBindConn = false;
    private boolean isBindConnCharacterisiticn = false;
    private boolean isBindConnChangeChar = false;
    private boolean isUnBindConn = false;
    private boolean isUnBindConnCharacterisiticn = false;
    private boolean isUnBindConnChangeChar = false;
    /**
     * Set by the first scan result of any name; onDestroy clears the device list and cancels
     * discovery only when at least one result arrived.
     */
    private boolean isStartScan = false;
    private boolean isFirst = true;
    /**
     * Set on the first tick of either timer; the timers' onFinish shows the "not found" message
     * only if a tick ran and no success was recorded.
     */
    private boolean isStart = false;
    /**
     * Set when the device replies "OK"; each later tick of the configuration timer then sends
     * BLE_IS_STOP, which cancels that timer so its onFinish never runs.
     */
    private boolean isStop = false;
    /**
     * Set when the device replies with any state other than "OK"; the next configuration tick
     * sends BLE_ERROR_STOP, which resets the button and clears this flag again.
     */
    private boolean isErrorStop = false;
    /**
     * Set when the Wi-Fi message is written and cleared when connChangeChar connects, so only a
     * read made after the write is taken as the device's reply.
     */
    private boolean isWriteData = false;
    private FindDeviceCountDownTimer countDownTimer;
    /**
     * True after the user is sent to location settings, so the next onRestart repeats the
     * permission and location check once and clears it; the Wi-Fi list button clears it so
     * returning from that list does not rescan.
     */
    private boolean isGoOpenLocation = false;
    /**
     * Counts confirm taps made while the button shows the retry label; the retry handler shows the
     * blocking dialog only when this equals 1.
     */
    private int retryNum = 0;
    private RTMPGuestKit mGuest = null;
    /**
     * Built on an "OK" reply from the device number, stored mid and session key; getDeviceStatus
     * passes it to the RTMP player.
     */
    private String rtmpUrl;
    private boolean isConnect = false;
    private FindDevicePairCountDownTimer pairCountDownTimer;
    /**
     * Message codes for mHandler and mPairHandler.
     */
    private static final int BLE_IS_STOP = 0;
    private static final int BLE_ERROR_STOP = 1;
    private static final int PAIR_NOTFIND_DEVICE = 3;
    private static final int CHANGE_CONFIRM_TEXT_TO_RETRY = 4;
    private CommonMessageDialog dialogRetry;

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper after whatever runnable is currently executing there.
     */
    private Handler mPairHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent both when a matching device is found and when the pairing timer runs out,
                // so a single path stops the scan, shows the number and cancels the timer.
                case PAIR_NOTFIND_DEVICE:
                    mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
                    // Reached after the scan runnable that queued the message has finished, so
                    // deviceNum already holds the number assigned later in that same runnable when
                    // a device was found.
                    tv_devicenum.setText("DeviceNum:" + deviceNum);
                    // Cancelling stops the pairing timer's onFinish from showing the "not found"
                    // dialog after a device was already found.
                    if (pairCountDownTimer != null){
                        pairCountDownTimer.cancel();
                    }
                    break;
            }
        }
    };

    /**
     * 1.开始查找蓝牙设备
     * 2.连接设备
     * 3.发现蓝牙服务
     * 4.读属性
     * 5.写属性
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Sent by each configuration tick after an "OK" reply and by the loading dialog's
                // back-key handler; it cancels the timer and stops the pairing scan if one was set
                // up.
                case BLE_IS_STOP:
                    if (countDownTimer != null){
                        countDownTimer.cancel();
                    }
                    if (mPairLeScanCallback != null){
                        mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
                    }
                    break;
                // Sent by the configuration timer's onFinish and after a GATT disconnect. It stops
                // the timer and scan and puts the retry label on the confirm button, which
                // LinkwifiOnClickListener later compares to count retries.
                case CHANGE_CONFIRM_TEXT_TO_RETRY:
                    if (countDownTimer != null){
                        countDownTimer.cancel();
                    }
                    mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
                    rl_confirm.setEnabled(true);
                    tv_confirm.setText(R.string.device_setwifi_btn_retry);
                    // Only the first retry's failure brings up the blocking dialog, whose button
                    // finishes the activity; later failures just leave the retry button.
                    if (retryNum == 1) {
                        blutoothMsgDialog(getString(R.string.device_link_notfind)+getString(R.string.device_link_configuration_mode), getString(R.string.dialog_tryagain));
                    }
                    break;
                case BLE_ERROR_STOP:
                    rl_confirm.setEnabled(true);
                    tv_confirm.setText(R.string.device_setwifi_btn_retry);
                    if (countDownTimer != null){
                        countDownTimer.cancel();
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        dismissLoadingDialog();
                    }
                    // Cleared here so a single error reply produces only one BLE_ERROR_STOP
                    // message.
                    isErrorStop = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi_bluetooth);
        // Chooses what happens after a successful scan or reply: "SegoFragmentToPair" checks
        // binding and then opens BindingActivity, and "SegoFragmentToSetWifi" just finishes.
        from = getIntent().getStringExtra("from");
        Log.i(TAG, "from====" + from);
        initView();
        initEvents();
        init();
        requestMorePermissions();
        Log.i(TAG, "onCreate>>>>>>>>>>>>>>>");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume>>>>>>>>>>>>>>>");
        // Sets the static refresh flag on SegoFragmentTutk each time this screen comes to the
        // front.
        SegoFragmentTutk.upLoadDevice = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart>>>>>>>>>>>>>>>");
        // Only a return from the location settings screen repeats the check, which re-enters
        // startScanPair and its location test.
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
        /*************发送广播通知刷新设备信息******************/
        Intent intent = new Intent();
        intent.setAction("action_attation_device_customized");
        intent.putExtra("action", "4");
        sendBroadcast(intent);
        if (waitDialog != null && waitDialog.isShowing()) {
            dismissLoadingDialog();
        }
        // Both timers are cancelled and dropped so no tick or onFinish touches views or dialogs
        // after destroy.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (pairCountDownTimer != null){
            pairCountDownTimer.cancel();
            pairCountDownTimer = null;
        }
        if (isStartScan) {
            mBleDeviceListAdapter.clear();
            mBluetoothAdapter.cancelDiscovery();
        }
        if (mPairLeScanCallback != null) {
            mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Pairs with the registerReceiver call in init, which runs once per creation, so
        // unregistering here once is balanced.
        unregisterReceiver(mbtBroadcastReceiver);
        // Each service connection is unbound here only if it was bound and the receiver has not
        // already unbound it.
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

    private void initView() {
        tv_title = (TextView)findViewById(R.id.tv_title);
        rl_left_button = (RelativeLayout)findViewById(R.id.rl_left_button);
        ed_wifi_name = (EditText)findViewById(R.id.ed_wifi_name);
        ed_wifi_password = (EditText)findViewById(R.id.ed_wifi_password);
        tv_wifi_search = (TextView)findViewById(R.id.tv_wifi_search);
        rl_confirm = (RelativeLayout)findViewById(R.id.rl_confirm);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        rl_show_pwd = (RelativeLayout)findViewById(R.id.rl_show_pwd);
        img_show_pwd = (ImageView)findViewById(R.id.img_show_pwd);
        rl_wifi_name = (RelativeLayout) findViewById(R.id.rl_wifi_name);
        rl_wifi_password = (RelativeLayout) findViewById(R.id.rl_wifi_password);
        tv_devicenum = (TextView)findViewById(R.id.tv_devicenum);
    }

    /**
     * setDialogListener attaches the back-key handler only if waitDialog already exists; startScan
     * and scanPairStart attach their own handler again once a loading dialog is in use.
     */
    private void initEvents() {
        rl_left_button.setOnClickListener(new BackOnClickListener());
        tv_wifi_search.setOnClickListener(new SearchOnClickListener());
        rl_confirm.setOnClickListener(new LinkwifiOnClickListener());
        rl_show_pwd.setOnClickListener(new ShowPwdOnClickListener());
        rl_wifi_name.setOnClickListener(new FocusWifiNameOnClickListener());
        rl_wifi_password.setOnClickListener(new FocusWifiPasswordOnClickListener());
        setDialogListener();
    }

    /**
     * 初始化
     */
    private void init() {
        ed_wifi_password.setTypeface(Typeface.DEFAULT);
        tv_title.setText(R.string.device_wifi_title_all);
        handler = new Handler();
        mBleDeviceListAdapter = new BleDeviceListAdapter(this);
        registerReceiver(mbtBroadcastReceiver, makeGattUpdateIntentFilter());//注册广播
        // Both timers run for 32000 ms with 1000 ms ticks.
        countDownTimer = new FindDeviceCountDownTimer(MAX_RESEND_SMS_TIME, UPDATE_INTERVAL);
        pairCountDownTimer = new FindDevicePairCountDownTimer(MAX_RESEND_SMS_TIME, UPDATE_INTERVAL);
    }

    /**
     * 扫描设备配对
     */
    private void startScanPair() {
        getBleAdapter();
        rl_confirm.setEnabled(false);
        // On API 23 and later the scan starts only when checkGPSIsOpen reports location on;
        // otherwise the user is offered the location settings screen first.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkGPSIsOpen(this)){
                scanPairStart();
            } else {
                //打开定位设置界面
                showLocationSourceSettingDialog();
            }
        } else {
            scanPairStart();
        }
    }

    /**
     * A null adapter means the phone has no Bluetooth and a disabled one means Bluetooth is off;
     * both show a dialog whose button finishes the activity.
     */
    private void scanPairStart() {
        //检测手机是否支持当前设备
        if (mBluetoothAdapter != null) {
            //检测蓝牙是否打开
            if (mBluetoothAdapter.isEnabled()) {
                showLoadingDialog(getResources().getString(R.string.device_link_find));
                pairCountDownTimer.start();
                // Runs after showLoadingDialog so the back-key handler for the pairing variant
                // goes onto the dialog that is now in use.
                setDialogListenerPair();
                Log.i("getScanResualt", "isFirst=====" + true);
                // The callback is assigned before the worker thread reads mPairLeScanCallback to
                // start the scan.
                getScanResualtPair();
                // The scan is started off the main thread; results come back through runOnUiThread
                // inside the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mBluetoothAdapter.startLeScan(mPairLeScanCallback);
                    }
                }).start();
            } else {
                blutoothMsgDialog(getString(R.string.open_bluetooth),getString(R.string.dialog_tryagain));
            }
        } else {
            blutoothMsgDialog(getString(R.string.phone_no_bluetooth),getString(R.string.dialog_btn_true));
        }
    }

    /**
     * Cancel closes the activity. Start marks isGoOpenLocation and opens the system location
     * settings so onRestart checks again on return. Tapping outside does not close the dialog.
     */
    public void  showLocationSourceSettingDialog() {
        CommonMessageDialog dialog =  new CommonMessageDialog(this,
                getString(R.string.points_warning),
                getString(R.string.device_location_bluetooth_setting_msg), getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, getString(R.string.dialog_btn_start),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isGoOpenLocation = true;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 获取扫描结果
     */
    private void getScanResualtPair() {
        mPairLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set for every result, matching or not, so onDestroy knows a scan
                        // produced output.
                        isStartScan = true;
                        String name = device.getName();
                        if (name != null && name.startsWith("sgg")) {
                            String deviceNo = name.substring(3);
                            if (deviceNo.length() == 16) {
                                // Queued rather than handled immediately, because the runnable is
                                // already on the main thread; the stop and label update run after
                                // this block, which has assigned deviceNum by then.
                                mPairHandler.sendEmptyMessage(PAIR_NOTFIND_DEVICE);
                                Log.i("getScanResualt", "segoegg!= null=====deviceNo===" + deviceNo);
                                mBleDeviceListAdapter.addDevice(device, rssi, scanRecord);
                                mBleDeviceListAdapter.notifyDataSetChanged();
                                invalidateOptionsMenu();
                                // The address always comes from list position 0, so if several
                                // devices were added it is the first one added, not necessarily
                                // the one in this callback.
                                bleAddress = mBleDeviceListAdapter.getDevice(0).getAddress();
                                byte[] datas = mBleDeviceListAdapter.getScanRecordsByte(0);
                                Log.i("getScanResualt", "呵呵====" + new String(datas));
                                String hehe = ScanRecordUtil.parseFromBytes(scanRecord).toString();
                                // ScanRecordUtil parses the raw advertisement and toStringNew
                                // turns its manufacturer-specific data into bytes that are then
                                // decoded as UTF-8 and appended to the number.
                                byte[] SpecificDatas = ScanRecordUtil.toStringNew(ScanRecordUtil.parseFromBytes(scanRecord).getManufacturerSpecificData());
                                String DeviceName = ScanRecordUtil.parseFromBytes(scanRecord).getDeviceName();
                                try {
                                    String SpecificDatasNew = new String(SpecificDatas, "UTF-8");
                                    Log.i("getScanResualt", "呵呵====SpecificDatas====" + SpecificDatasNew + "=====DeviceName===" + DeviceName + "=====hehe====" + hehe);
                                    deviceNo = deviceNo + SpecificDatasNew;
                                    deviceNum = deviceNo;
                                    Log.i("getScanResualt", "finaldeviceNo===" + deviceNo);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                Log.i("from===", "from===" + from);
                                // Only a 20-character number goes on. From the pair screen it is
                                // checked against the server; from the Wi-Fi screen the confirm
                                // button is enabled and the loading dialog closed so the user can
                                // send credentials.
                                if (deviceNo.length() == 20) {
                                    if ("SegoFragmentToPair".equals(from)) {
                                        checkBindingDevice(deviceNo);
                                    } else if ("SegoFragmentToSetWifi".equals(from)) {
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
     * Chooses the Chinese or English request class by isZh() and sends the device number with the
     * stored mid, time and session key. Every response path enables the confirm button again and
     * closes the loading dialog. Only retCode "0000" also shows the already-paired dialog, and a
     * network failure adds an error toast.
     */
    private void checkBindingDevice(final String deviceNum) {
        HttpRichParamModel param = isZh().equals("zh") ? new CheckDeviceParam(
                getInfoSP("mid"), deviceNum,
                getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey")) : new CheckDeviceParamEn(
                getInfoSP("mid"), deviceNum,
                getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));

        LiteHttpConfig.getLiteHttp().executeAsync(param.setHttpListener(new HttpListener<DeviceModel>() {
            @Override
            public void onSuccess(DeviceModel data, Response<DeviceModel> response) {
                super.onSuccess(data, response);
                if (!TextUtil.isNull(data.jsondata.retCode)) {
                    Log.i(TAG, "data.jsondata.retCode===" + data.jsondata.retCode + "===data.jsondata.retDes===" + data.jsondata.retDesc);
                    //0000表示绑定过
                    if (data.jsondata.retCode.equals("0000")) {
                        rl_confirm.setEnabled(true);
                        if (waitDialog != null && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        // The already-paired dialog is posted 100 ms later on handler, after the
                        // loading dialog has been dismissed, unless the screen is already destroyed.
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    deviceHasbeenPairedDialog(deviceNum);
                                }
                            }, 100);
                        }
                    }  else {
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
     * 绑定用户蓝牙设备确认dialog
     */
    public void blutoothMsgDialog(String msg, String dismissStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.common_nobutton_dialog, null);
        builder.setView(dialogView);
        final android.app.AlertDialog dialog = builder.create();
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_title.setText(getString(R.string.points_warning));
        tv_message.setText(msg);
        TextView but_dismiss = (TextView) dialogView.findViewById(R.id.but_dismiss);
        but_dismiss.setText(dismissStr);
        but_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        //设置天窗式效果的dialog
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(); //最后不要忘记，否则看不到对话框
    }

    /**
     * 设备已经被配对dialog
     */
    public void deviceHasbeenPairedDialog(String deviceno) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.common_nobutton_dialog, null);
        builder.setView(dialogView);
        final android.app.AlertDialog dialog = builder.create();
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_title.setText(getString(R.string.points_warning));
        tv_message.setText(getString(R.string.dialog_paired_message_one) + " " + deviceno + " " + getString(R.string.dialog_paired_message_two));
        TextView but_dismiss = (TextView) dialogView.findViewById(R.id.but_dismiss);
        but_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        //设置天窗式效果的dialog
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()){
            dialog.show(); //最后不要忘记，否则看不到对话框
        }
    }

    /**
     * Checks the name first and then the password, with a toast for whichever is empty, so an
     * empty password is always rejected. It enables confirm again on failure so the user can
     * retry.
     */
    private boolean CheckPwd() {
        String WifiName = ed_wifi_name.getText().toString();
        String WifiPassword = ed_wifi_password.getText().toString();
        if (TextUtil.isNull(WifiName)) {
            showShortToast(R.string.select_wifi_name);
            rl_confirm.setEnabled(true);
            return false;
        }
        if (TextUtil.isNull(WifiPassword)) {
            rl_confirm.setEnabled(true);
            showShortToast(R.string.device_wifi_please_password);
            return false;
        }
        return true;
    }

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
        }

    }

    /**
     * 申请权限
     */
    private void requestMorePermissions(){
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
                PermissionUtils.requestMorePermissions(SetWifiNewActicity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
    }

    /**
     * Dismissing the explanation immediately requests the permission group again with
     * REQUEST_CODE_PERMISSIONS, so the answer is handled in onRequestPermissionsResult.
     */
    private void showExplainDialog() { // show dialog.
        final android.app.AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.common_nobutton_dialog, null);
        builder.setView(dialogView);
        dialog = builder.create();
        TextView tv_title = (TextView)dialogView.findViewById(R.id.tv_title);
        TextView tv_message = (TextView)dialogView.findViewById(R.id.tv_message);
        tv_title.setText(getResources().getString(R.string.points_warning));
        tv_message.setText("We need " + Arrays.toString(PERMISSIONS_STRING) + " permissions.");
        Button but_dismiss = (Button)dialogView.findViewById(R.id.but_dismiss);
        but_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionUtils.requestMorePermissions(SetWifiNewActicity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
        dialog.show();
    }

    /**
     * 设置dialog返回键监听
     */
    private void setDialogListener() {
        if (waitDialog != null) {
            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Log.i(TAG, "onBackPressed()----->>>>>>>>>!~~~~~~~~~~");
                        if (waitDialog.isShowing()) {
                            dismissLoadingDialog();
                            mHandler.sendEmptyMessage(BLE_IS_STOP);
                        } else {
                            finish();
                        }
                        flag = true;
                    }
                    return flag;
                }
            });
        }
    }

    /**
     * 设置dialog返回键监听
     */
    private void setDialogListenerPair() {
        if (waitDialog != null) {
            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Log.i(TAG, "onBackPressed()----->>>>>>>>>!~~~~~~~~~~");
                        if (waitDialog.isShowing()) {
                            dismissLoadingDialog();
                            mHandler.sendEmptyMessage(BLE_IS_STOP);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },10);
                        } else {
                            finish();
                        }
                        flag = true;
                    }
                    return flag;
                }
            });
        }
    }

    /**
     * 获得wifi连接信息
     * @return
     * tz--时区
     */
    public String getSendData(String WifiName,String Password) {
        String sendData = "{\"wifi\":\"" + WifiName + "\",\"pass\":\"" + Password + "\",\"action\":\"setwifi\",\"tz\":\"" + getCurrentTimeZone() + "\"}";
        Log.i(TAG, "millisUntilFinished / 1000====" + WifiName);
        return sendData;
    }

    /**
     * Uses the short name of the default time zone with daylight set to false, so the same
     * standard-time name is sent at any time of year.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 扫描设备
     */
    private void startScan() {
        getBleAdapter();
        countDownTimer.start();
        setDialogListener();
        //检测手机是否支持当前设备
        if (mBluetoothAdapter != null) {
            //检测蓝牙是否打开
            if (mBluetoothAdapter.isEnabled()) {
                showLoadingDialog(getResources().getString(R.string.device_link_find));
                Log.i("getScanResualt", "isFirst=====" + true);
                startConfig();
                Log.i("getScanResualt", "isFirst=====" + false);
            } else {
                showShortToast(R.string.turnon_bluetooth);
            }
        } else {
            blutoothMsgDialog(getString(R.string.phone_no_bluetooth),getString(R.string.dialog_btn_true));
        }
    }

    /**
     * 检测蓝牙适配器是否可用或者有无
     */
    private void getBleAdapter() {
        // getAdapter returns null on hardware without Bluetooth; callers test mBluetoothAdapter
        // for null before using it.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 获取扫描结果
     */
    private void getScanResualt() {
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isStartScan = true;
                        String name = device.getName();
                        if (name != null && name.startsWith("segoegg")) {
                            Log.i("getScanResualt", "segoegg!= null=====");
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mBleDeviceListAdapter.addDevice(device, rssi, Utils.bytesToHex(scanRecord));
                            mBleDeviceListAdapter.notifyDataSetChanged();
                            invalidateOptionsMenu();
                            bleAddress = mBleDeviceListAdapter.getDevice(0).getAddress();
                            startConnect();
                        }
                    }
                });
            }
        };
    }

    /**
     * 开始配置：连接设备
     */
    private void startConfig() {
        startConnect();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (Build.VERSION.SDK_INT < 23){
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS ) {
            // Granted starts the pairing scan, a plain refusal shows a toast naming the
            // permissions, and a permanent refusal offers the app settings screen.
            PermissionUtils.onRequestMorePermissionsResult(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    startScanPair();
                }


                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    Toast.makeText(SetWifiNewActicity.this, "We need " + Arrays.toString(permission) + " permissions.", Toast
                            .LENGTH_SHORT).show();
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    showToAppSettingDialog();
                }
            });
        }
    }

    /**
     * Both buttons finish the activity; the second one first opens this app's system settings page
     * through PermissionUtils.toAppSetting.
     */
    private void showToAppSettingDialog() {

        CommonMessageDialog dialog =  new CommonMessageDialog(this,
                getString(R.string.points_warning),
                getString(R.string.splash_open_permissions), getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, getString(R.string.dialog_btn_go_cancel),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.toAppSetting(SetWifiNewActicity.this);
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 连接设备
     */
    private void startConnect() {
        Log.i("startConnect", "startConnect=====");
        bindBleSevice();
    }

    /**
     * 绑定Ble服务
     */
    private void bindBleSevice() {
        final Intent gattServiceIntent = new Intent(this, BleService.class);
        if (isBindConn && !isUnBindConn) {
            unbindService(conn);
        }
        bindService(gattServiceIntent, conn, BIND_AUTO_CREATE);
        isBindConn = true;
        isUnBindConn = false;
    }

    /**
     * 与service连接
     */
    private final ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("ServiceConnection", "onServiceConnected=====");
            // The binder is cast to BleService.LocalBinder, so this only works with the in-process
            // service.
            bleService = ((BleService.LocalBinder) service).getService();
            if (!bleService.init()) {
                finish();
            }
            // Starts the GATT connection to the address chosen by the scan; the following steps
            // are driven by the actions in makeGattUpdateIntentFilter arriving at
            // mbtBroadcastReceiver.
            bleService.connect(bleAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected=====");
            // Cleared when the service process goes away; the other two connections clear the same
            // shared field in the same case.
            bleService = null;
        }

        // onBindingDied and onNullBinding only log; no retry or cleanup happens for them.
        @Override
        public void onBindingDied(ComponentName name) {
            Log.i("ServiceConnection", "onBindingDied=====");
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.i("ServiceConnection", "onNullBinding=====");
        }

    };

    /**
     * 注册广播
     *
     * @return
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");//发现服务
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.BATTERY_LEVEL_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_RSSI");//获取远程蓝牙设备的信号强度
        intentFilter.addAction("com.example.bluetooth.le.ACTION_CHAR_READED");//读特征
        return intentFilter;
    }

    /**
     * 广播
     */
    BroadcastReceiver mbtBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Connection alone does nothing; the chain waits for services to be discovered.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            }
            // A dropped link unbinds whatever is still bound, cancels the configuration timer,
            // clears isStop and closes the loading dialog. It then shows a failure toast and sends
            // CHANGE_CONFIRM_TEXT_TO_RETRY to switch the button to retry.
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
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
                if (countDownTimer != null){
                    countDownTimer.cancel();
                }
                isStop = false;

                if (waitDialog != null && waitDialog.isShowing()) {
                    dismissLoadingDialog();
                }
                Log.i("MainActivity", "state==========设备连接断开");
                showShortToast(R.string.device_wifi_switch_fail);
                mHandler.sendEmptyMessage(CHANGE_CONFIRM_TEXT_TO_RETRY);
            }
            // Requests an RSSI read and takes the discovered service list; the names built for
            // serviceList come from Utils.attributes or fixed labels.
            if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                bleService.mBluetoothGatt.readRemoteRssi();
                gattServices = bleService.mBluetoothGatt.getServices();
                ArrayList<HashMap<String, String>> serviceList = new ArrayList<HashMap<String, String>>();
                for (BluetoothGattService gattService : gattServices) {
                    HashMap<String, String> currentServiceData = new HashMap<String, String>();
                    String uuid = gattService.getUuid().toString();
                    String name = "";
                    if (Utils.attributes.containsKey(uuid)) {
                        name = Utils.attributes.get(uuid);
                    } else if (uuid.equals("0000180a-0000-1000-8000-00805f9b34fb")) {
                        name = "Operate Service";
                    } else {
                        name = "Unknown Service";
                    }
                    currentServiceData.put("Name", name);
                    serviceList.add(currentServiceData);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After 1200 ms, the first service whose UUID equals the literal 0000180a
                        // UUID is passed on by index. If none matches, the chain stops there and
                        // the configuration timer runs out.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < gattServices.size(); i++) {
                                    if (gattServices.get(i).getUuid().toString().equals("0000180a-0000-1000-8000-00805f9b34fb")) {
                                        gotoCharacterActivity(i);
                                        break;
                                    }
                                }
                            }
                        }, 1200);
                    }
                });
            }
            if ("com.example.bluetooth.le.ACTION_GATT_RSSI".equals(action)) {
                // The RSSI value is stored in the extras under a key equal to the action name.
                rssi = intent.getExtras().getInt("com.example.bluetooth.le.ACTION_GATT_RSSI");
                invalidateOptionsMenu();
            }
            // A read made before the Wi-Fi message is written is not the reply and is ignored.
            // All three service connections are unbound first, since the reply ends the exchange.
            // The "StringValue" extra is split on commas into a state and a device number. For
            // example, "OK,12345678901234567890" gives state "OK" and a 20-character number, which
            // counts as success.
            if ("com.example.bluetooth.le.ACTION_CHAR_READED".equals(action) && isWriteData) {
                /**
                 * WiFi热点配置完设备后开始验证设备
                 */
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
                            final String[] info = stringValue.split(",");
                            int length = info.length;
                            if (info != null && length > 0) {
                                String state = info[0];
                                String deviceno = length > 1 ? info[1] : "";
                                Log.i("MainActivity", "state==========" + state);
                                if (state.equals("OK")) {
                                    if (deviceno.length() == 20) {
                                        // The RTMP address uses deviceNum from the pairing scan,
                                        // not the number in the reply, and it is built as
                                        // deviceNum + ":DEVICE_PASSWORD:" + mid + "," + session
                                        // key.
                                        rtmpUrl = deviceNum + ":DEVICE_PASSWORD:" + getInfoSP("mid") + "," + getInfoSP("all_security_sessionkey");
                                        Log.e(TAG, "rtmpUrl=======" + deviceNum);
                                        // Setting isStop makes the next configuration tick send
                                        // BLE_IS_STOP, cancelling the timer before its not-found
                                        // onFinish.
                                        isStop = true;
                                        if (!TextUtil.isNull(from)) {
                                            if (from.equals("SegoFragmentToSetWifi")) {
                                                // From the Wi-Fi screen the loading dialog stays up
                                                // for 2 seconds, after which a toast is shown and
                                                // the activity finishes.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (waitDialog != null && waitDialog.isShowing()) {
                                                            dismissLoadingDialog();
                                                        }
                                                        showLongToastCenter(R.string.device_setwifi_ble_not_find_device);
                                                        finish();
                                                    }
                                                }, 2000);
                                            } else if (from.equals("SegoFragmentToPair")) {
                                                if (waitDialog != null && waitDialog.isShowing()) {
                                                    dismissLoadingDialog();
                                                }
                                                showLongToastCenter(R.string.device_setwifi_ble_not_find_device);
                                                // From the pair screen the device number from the
                                                // reply is passed to BindingActivity as "deviceno"
                                                // before this activity finishes.
                                                Intent intent = new Intent(SetWifiNewActicity.this, BindingActivity.class);
                                                Log.i("MainActivity", "deviceno==========" + deviceno);
                                                intent.putExtra("deviceno", deviceno);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }
                                } else {
                                    // Any state other than "OK" sets isErrorStop so the next
                                    // configuration tick resets the button to retry; the toast
                                    // text depends on which screen opened this one.
                                    isErrorStop = true;
                                    if (waitDialog != null && waitDialog.isShowing()) {
                                        dismissLoadingDialog();
                                    }
                                    if (!TextUtil.isNull(from)) {
                                        if (from.equals("SegoFragmentToSetWifi")) {
                                            showShortToast(R.string.device_wifi_switch_fail);
                                        } else if (from.equals("SegoFragmentToPair")) {
                                            showLongToast(getString(R.string.device_link_notfind)+getString(R.string.device_link_configuration_mode));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

            }
            // Data notifications are only logged; the reply is taken from ACTION_CHAR_READED
            // instead.
            if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.i("", "BleService.ACTION_DATA_AVAILABLE");
            }
        }
    };

    /**
     * 选中的服务UUID
     */
    UUID uuid ;

    /**
     * 绑定服务，读取指定服务的特征
     * @param index
     */
    private void gotoCharacterActivity(final int index) {
        uuid = bleService.mBluetoothGatt.getServices().get(index).getUuid();
        final Intent gattServiceIntent = new Intent(SetWifiNewActicity.this, BleService.class);
        if (isBindConnCharacterisiticn && !isUnBindConnCharacterisiticn) {
            unbindService(connCharacterisitic);
        }
        bindService(gattServiceIntent, connCharacterisitic, BIND_AUTO_CREATE);
        isBindConnCharacterisiticn = true;
        isUnBindConnCharacterisiticn = false;
    }

    /**
     * 写服务连接
     */
    private final ServiceConnection connCharacterisitic = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            gattService = bleService.mBluetoothGatt.getService(uuid);

            bleService.mBluetoothGatt.readRemoteRssi();

            ArrayList<HashMap<String, String>> serviceList = new ArrayList<HashMap<String, String>>();
            final List<BluetoothGattCharacteristic> gattchars = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : gattchars) {
                HashMap<String, String> currentServiceData = new HashMap<String, String>();
                String uuid = characteristic.getUuid().toString();
                String name = "";
                if (Utils.attributes.containsKey(uuid)) {
                    name = Utils.attributes.get(uuid);
                } else if (uuid.equals("00002aba-0000-1000-8000-00805f9b34fb")) {
                    name = "Operate Handler";
                } else {
                    name = "Unknown Characteristics";
                }
                currentServiceData.put("Name", name);
                serviceList.add(currentServiceData);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < gattchars.size(); i++) {
                                if (gattchars.get(i).getUuid().toString().equals("00002aba-0000-1000-8000-00805f9b34fb")) {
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

    /**
     * gattChar is set by connChangeChar and used by writeString; gattService is set by
     * connCharacterisitic.
     */
    BluetoothGattCharacteristic gattChar;
    BluetoothGattService gattService;

    /**
     * 发送WiFi账号、设备、密码、并指定校验位
     * @param index
     */
    private void gotoChangeActivity(final int index) {
        charUuid = bleService.mBluetoothGatt.getService(uuid).getCharacteristics().get(index).getUuid();
        serUuid = uuid;
        final Intent gattServiceIntent = new Intent(SetWifiNewActicity.this, BleService.class);
        if (isBindConnChangeChar && !isUnBindConnChangeChar) {
            unbindService(connChangeChar);
        }
        bindService(gattServiceIntent, connChangeChar, BIND_AUTO_CREATE);
        isBindConnChangeChar = true;
        isUnBindConnChangeChar = false;
    }

    /**
     * 写操作
     */
    private ServiceConnection connChangeChar = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            gattChar = bleService.mBluetoothGatt.getService(serUuid).getCharacteristic(charUuid);
            isWriteData = false;
            bleService.mBluetoothGatt.readCharacteristic(gattChar);
            //开启notify
            if (gattChar.getDescriptors().size() != 0) {
                BluetoothGattDescriptor descriptor = gattChar.getDescriptors().get(0);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bleService.mBluetoothGatt.writeDescriptor(descriptor);
            }
            int properties = gattChar.getProperties();
            if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, true);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // wifiName and password were captured by LinkwifiOnClickListener when
                            // confirm was tapped, so later edits to the fields are not sent.
                            String sendData = getSendData(wifiName,password);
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

    /**
     * 字符串写入通道
     * @param str
     */
    private void writeString(String str) {
        // Sends the payload through BleService.sendData and reads the same characteristic back
        // UPDATE_INTERVAL (1000 ms) later; the receiver takes the outcome from ACTION_CHAR_READED.
        bleService.sendData(gattChar, str);
        isWriteData = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleService.mBluetoothGatt.readCharacteristic(gattChar);
            }
        }, UPDATE_INTERVAL);
    }

    /**
     * The quotes that WifiManager puts around an SSID are stripped; any exception while reading
     * the connection info gives an empty string.
     */
    private String getConnectWifiSSID() {
        try {
            WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi_info = wifi.getConnectionInfo();
            return wifi_info.getSSID().replace("\"", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stops playback, clears the player and drops the reference so a later getDeviceStatus call
     * can create a new one.
     */
    public void stopCheckDeviceStatus() {
        if (mGuest != null) {
            mGuest.StopRtmpPlay();
            mGuest.Clear();
            mGuest = null;
        }
    }

    /**
     * Creates a player only when none exists, so repeated calls do not start a second stream; it
     * plays the rtmpUrl built from an "OK" reply.
     */
    public void getDeviceStatus() {
        if (mGuest == null) {
            Log.e(TAG,"getDeviceStatus================================???????????");
            mGuest = new RTMPGuestKit(this);
            mGuest.StartRtmpPlay(rtmpUrl, false, 0);
        }
    }

    /**
     * Waits 8000 ms on handler before starting the status stream.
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
    public void OnRtmplayerOK() {
        // Marks the device as reachable once the RTMP player reports success.
        isConnect = true;
        Log.e(TAG, "OnRtmplayerOK=======在线");
    }

    @Override
    public void OnRtmplayerClosed(int i) {
        Log.e(TAG, "OnRtmplayerOK=======离线");
        isConnect = false;
        // Player cleanup is moved to the UI thread because this callback may come from the
        // player's own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopCheckDeviceStatus();
            }
        });

    }

    @Override
    public void OnRtmplayerStatus(int i, int i1) {

    }

    @Override
    public void OnReceiveIOCtrlMessage(int i, byte[] bytes) {
        // Decodes the payload with the platform default charset and logs it only if non-empty.
        String data = new String(bytes);
        if (!TextUtil.isNull(data)){
            Log.e(TAG, "OnReceiveIOCtrlMessage====" + data);
        }
    }

    @Override
    public void OnVideoFirstFrame() {
        Log.e(TAG, "OnVideoFirstFrame");
    }

    /**
     * Tapping anywhere on the row moves focus into the field, so a tap on the label also starts
     * editing.
     */
    private class FocusWifiPasswordOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            ed_wifi_password.requestFocus();
        }
    }

    private class FocusWifiNameOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            ed_wifi_name.requestFocus();
        }
    }

    /**
     * show_pwd starts false, so the first tap reveals the password. Typeface.DEFAULT is set after
     * each input-type change so the font is the same in both modes.
     */
    private class ShowPwdOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (!show_pwd) {
                img_show_pwd.setBackgroundResource(R.drawable.setwifi_show_pwd);
                ed_wifi_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ed_wifi_password.setTypeface(Typeface.DEFAULT);
            } else {
                img_show_pwd.setBackgroundResource(R.drawable.setwifi_hide_pwd);
                ed_wifi_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ed_wifi_password.setTypeface(Typeface.DEFAULT);
            }
            show_pwd = !show_pwd;
        }
    }

    /**
     * Validates first, then saves the name and password for connChangeChar before starting the
     * configuration. The button label is checked after startScan, which leaves the label
     * unchanged, so it counts a retry only if the previous attempt had ended. For example, the
     * first tap after a timeout makes retryNum 1.
     */
    private class LinkwifiOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (CheckPwd()){
                wifiName = ed_wifi_name.getText().toString();
                password = ed_wifi_password.getText().toString();
                startScan();
                if (tv_confirm.getText().equals(getResources().getString(R.string.device_setwifi_btn_retry))) {
                    retryNum++;
                    Log.i(TAG, "retryNum====" + retryNum);
                }
            }
        }
    }

    /**
     * Clears isGoOpenLocation so returning from the Wi-Fi list does not re-run the permission
     * check; the list answers with request code 1.
     */
    private class SearchOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            isGoOpenLocation = false;
            Intent intent = new Intent();
            intent.setClass(SetWifiNewActicity.this, WifiListActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    private class BackOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Bounds the configuration phase. Each one-second tick forwards a success or error state to
     * mHandler. If no success cancels it within 32 seconds, onFinish closes the loading dialog,
     * shows the not-found message unless stopped, and puts the retry label on the button.
     */
    private class FindDeviceCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public FindDeviceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isStart = true;
            Log.i(TAG, "millisUntilFinished / 1000====" + millisUntilFinished/1000);
            if (isStop) {
                mHandler.sendEmptyMessage(BLE_IS_STOP);
            } else if (isErrorStop) {
                mHandler.sendEmptyMessage(BLE_ERROR_STOP);
            }
        }

        @Override
        public void onFinish() {

            if (waitDialog != null && waitDialog.isShowing()) {
                dismissLoadingDialog();
            }
            // Both conditions matter: isStop suppresses the message after a success, and isStart
            // ensures at least one tick actually ran.
            if (!isStop && isStart){
                showLongToast(getString(R.string.device_link_notfind)+getString(R.string.device_link_configuration_mode));
            }
            mHandler.sendEmptyMessage(CHANGE_CONFIRM_TEXT_TO_RETRY);
        }
    }

    /**
     * Bounds the pairing scan. Its ticks only mark the timer as started, and a found device
     * cancels it. If it runs out, it closes the loading dialog, stops the scan through
     * mPairHandler and shows a dialog whose button finishes the activity.
     */
    private class FindDevicePairCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public FindDevicePairCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isStart = true;
            Log.i(TAG, "millisUntilFinished / 1000====" + millisUntilFinished/1000);
        }

        @Override
        public void onFinish() {

            if (waitDialog != null && waitDialog.isShowing()) {
                dismissLoadingDialog();
            }
            mPairHandler.sendEmptyMessage(PAIR_NOTFIND_DEVICE);
            if (!isStop && isStart){
                blutoothMsgDialog(getString(R.string.device_link_notfind)+getString(R.string.device_link_configuration_mode),getString(R.string.dialog_tryagain));
            }
        }
    }
}
