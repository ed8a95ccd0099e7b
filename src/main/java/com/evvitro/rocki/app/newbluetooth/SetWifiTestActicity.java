/*
 * Runs a Bluetooth LE wifi setup screen: the user enters an SSID and password, and the screen
 * binds BleService and connects to the device at bleAddress. It then walks the GATT tree in three
 * bound stages, each started 800 ms after the previous one on handler. The first stage picks the
 * service with UUID 0000180a-0000-1000-8000-00805f9b34fb, the second picks characteristic
 * 00002aba-0000-1000-8000-00805f9b34fb in it, and the third enables notifications, writes a JSON
 * payload with the wifi data and time zone, and reads the characteristic back 1000 ms later.
 * Depending on the "from" extra, a reply of "OK" plus an 11-digit device number either finishes
 * the screen or opens BindingActivity, and in pair mode the number taken from a "segoegg" device
 * name is first checked with the server. Two 32-second countdown timers and the isStart, isStop
 * and isErrorStop flags, which the timers, the receiver and both handlers share, decide when the
 * retry button and the not-found messages appear.
 */
package com.evvitro.rocki.app.newbluetooth;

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
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.evvitro.rocki.app.fragment.sego.activity.BindingActivity;
import com.evvitro.rocki.app.fragment.sego.activity.WifiListActivity;
import com.evvitro.rocki.app.net.api.CheckDeviceParam;
import com.evvitro.rocki.app.net.api.foreign.CheckDeviceParamEn;
import com.evvitro.rocki.app.net.model.DeviceModel;
import com.evvitro.rocki.app.newbluetooth.adapter.BleDeviceListAdapter;
import com.evvitro.rocki.app.newbluetooth.service.BleService;
import com.evvitro.rocki.app.newbluetooth.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/*绑定设备--设置wifi*/
public class SetWifiTestActicity extends BaseActivity {

    private final static String TAG = SetWifiTestActicity.class.getSimpleName();
    /**
     * Key for the device name extra; in pair mode onCreate expects it as "segoegg" followed by an
     * 11-digit number and checks that number with the server.
     */
    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS"; /*设备物理地址*/
    private static final int UPDATE_INTERVAL = 1000; // 设置倒计时间隔
    /**
     * Total length of both countdown timers, 32000 ms, so at UPDATE_INTERVAL each runs about 32
     * one-second ticks before onFinish reports that no device was found.
     */
    private static final int MAX_RESEND_SMS_TIME = 32000;
    /**
     * Codes 0, 1 and 4 go to mHandler and code 3 goes to mPairHandler; the values only have to
     * differ within one handler's switch.
     */
    private static final int BLE_IS_STOP = 0;// 扫描已经关闭
    private static final int BLE_ERROR_STOP = 1;// 配置设备蓝牙失败
    private static final int PAIR_NOTFIND_DEVICE = 3; //设备扫描，设备未找到
    private static final int CHANGE_CONFIRM_TEXT_TO_RETRY = 4; //控制按钮重试
    private RelativeLayout rl_left_button;
    private TextView tv_title;
    private EditText ed_wifi_name;
    private EditText ed_wifi_password;
    private TextView tv_wifi_search;
    private RelativeLayout rl_confirm;
    private TextView tv_confirm;
    private RelativeLayout rl_show_pwd;
    private ImageView img_show_pwd;
    private RelativeLayout rl_wifi_name;
    private RelativeLayout rl_wifi_password;
    /**
     * Request code passed to PermissionUtils when asking for PERMISSIONS;
     * onRequestPermissionsResult acts only on results that carry this code.
     */
    private final int REQUEST_CODE_PERMISSIONS = 2;
    private final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Joined by Arrays.toString in showExplainDialog, which gives the text "We need [Storage, Your
     * location] permissions."
     */
    private final String[] PERMISSIONS_STRING = {"Storage","Your location"};
    private String Ssid;
    /**
     * False means the password field hides its text; ShowPwdOnClickListener flips it after each
     * change of input type.
     */
    private boolean show_pwd;
    /**
     * Caller's mode from the "from" extra. After a successful reply, "SegoFragmentToPair" leads to
     * BindingActivity and "SegoFragmentToSetWifi" finishes the screen with a broadcast; with any
     * other value the reply only sets isStop.
     */
    private String from;
    BleDeviceListAdapter mBleDeviceListAdapter;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by the scan callbacks on their first result; onDestroy clears the device list and
     * cancels discovery only when it is set.
     */
    private boolean isStartScan ;
    private boolean isFirst =true;
    private FindDeviceCountDownTimer countDownTimer; //重试判断，超过一段时间未连接上设备
    /**
     * Taken from the fields when the confirm button passes CheckPwd and read again only after the
     * third binding connects, to build the payload; text edited after the click is not sent.
     */
    private String wifiName;
    private String password;
    /**
     * Set on any tick of either timer; both onFinish methods show the not-found message only when
     * it is set.
     */
    private boolean isStart =false;
    /**
     * Set when the device replies "OK" with an 11-digit number, so the next
     * FindDeviceCountDownTimer tick sends BLE_IS_STOP; a GATT disconnect clears it again.
     */
    private boolean isStop =false;
    /**
     * Set when the reply's first field is not "OK"; the next FindDeviceCountDownTimer tick sends
     * BLE_ERROR_STOP, and handling that message clears the flag so the message goes out once.
     */
    private boolean isErrorStop =false;
    /**
     * Set when the wifi data is written and cleared when connChangeChar connects, so only a read
     * made after the write is taken as the device's reply.
     */
    private boolean isWriteData =false;
    /**
     * Counts taps on the button while it shows the retry label, and CHANGE_CONFIRM_TEXT_TO_RETRY
     * shows the not-found dialog, which finishes the screen, only when the count equals 1.
     * Example: the first attempt times out and the label becomes retry, and the next tap raises
     * the count to 1. If that attempt also fails, the dialog appears; a failure at count 2 only
     * resets the button.
     */
    private int retryNum = 0;
    private Handler mHandler;
    /**
     * Shows "DeviceNum:" followed by deviceNum each time mPairHandler handles PAIR_NOTFIND_DEVICE.
     */
    private TextView tv_devicenum;
    private String deviceListNo;
    private CommonMessageDialog dialogRetry;
    /**
     * Built in init; startScanPair starts it, and mPairHandler or onDestroy cancels it.
     */
    private FindDevicePairCountDownTimer pairCountDownTimer;
    /**
     * Last 11-digit number taken from a scanned name in pair mode. It stays null if the pair timer
     * ends first, and the label then reads "DeviceNum:null".
     */
    private String deviceNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi_bluetooth_test);
        from =getIntent().getStringExtra("from");
        // deviceListNo and bleAddress come from the extras bundle; bleAddress is the address that
        // startConnect later connects to, unless a pair scan replaces it.
        deviceListNo = getIntent().getExtras().getString(EXTRAS_DEVICE_NAME);
        bleAddress = getIntent().getExtras().getString(EXTRAS_DEVICE_ADDRESS);
        Log.i(TAG, "from====" + from);
        // Order matters here: initView must look up the views before initEvents attaches
        // listeners. init creates handler, mHandler, the timers and the receiver registration that
        // later callbacks rely on.
        initView();
        initEvents();
        init();
        Log.i("onCreate", "onCreate>>>>>>>>>>>>>>>");
        // Pair mode starts with a server check of the number in the device name. Example:
        // "segoegg12345678901" gives substring(7) "12345678901", which is numeric and 11 long, so
        // the loading dialog opens and checkBindingDevice runs; a name of any other form starts
        // nothing here.
        if (from.equals("SegoFragmentToPair")){
            if (deviceListNo!= null && deviceListNo.startsWith("segoegg")) {
                String deviceNo = deviceListNo.substring(7);
                if (TextUtil.isNumeric(deviceNo) && deviceNo.length() == 11) {
                    showLoadingDialog(getResources().getString(R.string.device_link_find));
                    checkBindingDevice(deviceNo);
                }
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells listeners of "action_attation_device_customized" that this screen is closing, with
        // action "1"; a successful set-wifi reply has already sent action "4" just before finish.
        Intent intent = new Intent();
        intent.setAction("action_attation_device_customized");
        intent.putExtra("action", "1");
        sendBroadcast(intent);
        if (null != waitDialog && waitDialog.isShowing()) {
            dismissLoadingDialog();
        }

        // Cancelling stops pending ticks and onFinish calls, which would otherwise reach the
        // dialogs and handlers of a destroyed screen; nulling makes later null checks skip the
        // timers.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (pairCountDownTimer != null) {
            pairCountDownTimer.cancel();
            pairCountDownTimer = null;
        }
        // Scans are stopped only if a scan delivered a result or the pair callback was created;
        // stopLeScan must get the same callback instance that startLeScan was given.
        if (isStartScan){
            mBleDeviceListAdapter.clear();
            mBluetoothAdapter.cancelDiscovery();
        }
        if (mPairLeScanCallback != null) {
            mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
        }
        // Drops the delayed GATT steps and any pending dialog post. handler is null afterwards,
        // and the server callbacks check for that before posting.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Pairs with the registerReceiver call in init; after this the receiver gets no more
        // broadcasts.
        unregisterReceiver(mbtBroadcastReceiver);
        // Each binding is released only if it was bound and not already released by a disconnect
        // or a reply; unbindService on a connection that is not bound throws
        // IllegalArgumentException.
        if (isBindConn && !isUnBindConn) {
            unbindService(conn);
        }
        if (isBindConnCharacterisiticn && !isUnBindConnCharacterisiticn) {
            unbindService(connCharacterisitic);
        }
        if (isBindConnChangeChar && !isUnBindConnChangeChar){
            unbindService(connChangeChar);
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_left_button = (RelativeLayout) findViewById(R.id.rl_left_button);
        ed_wifi_name = (EditText) findViewById(R.id.ed_wifi_name);
        ed_wifi_password = (EditText) findViewById(R.id.ed_wifi_password);
        tv_wifi_search = (TextView) findViewById(R.id.tv_wifi_search);
        rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        rl_show_pwd = (RelativeLayout) findViewById(R.id.rl_show_pwd);
        img_show_pwd = (ImageView) findViewById(R.id.img_show_pwd);
        rl_wifi_name = (RelativeLayout) findViewById(R.id.rl_wifi_name);
        rl_wifi_password = (RelativeLayout) findViewById(R.id.rl_wifi_password);
        tv_devicenum = (TextView) findViewById(R.id.tv_devicenum);
    }

    private void initEvents() {
        rl_left_button.setOnClickListener(new BackOnClickListener());
        tv_wifi_search.setOnClickListener(new SearchOnClickListener());
        rl_confirm.setOnClickListener(new LinkwifiOnClickListener());
        rl_show_pwd.setOnClickListener(new ShowPwdOnClickListener());
        rl_wifi_name.setOnClickListener(new FocusWifiNameOnClickListener());
        rl_wifi_password.setOnClickListener(new FocusWifiPasswordOnClickListener());
        // setDialogListener acts only if BaseActivity's waitDialog already exists; startScan calls
        // it again before each attempt, and startScanPair installs the pair variant instead.
        setDialogListener();
    }

    private void init() {
        tv_title.setText(R.string.device_wifi_title_all);
        // This handler drives the delayed GATT steps. onDestroy removes its pending steps and sets
        // it to null.
        handler = new Handler();
        // Holds the scanned devices; after each match, bleAddress is read from the entry at index
        // 0.
        mBleDeviceListAdapter = new BleDeviceListAdapter(this);

        // From here on the receiver handles the GATT broadcasts listed in
        // makeGattUpdateIntentFilter, until onDestroy unregisters it.
        registerReceiver(mbtBroadcastReceiver, makeGattUpdateIntentFilter());
        // Built once and restarted with start() for each attempt, each running 32000 ms with 1000
        // ms ticks.
        countDownTimer = new FindDeviceCountDownTimer(MAX_RESEND_SMS_TIME, UPDATE_INTERVAL);
        pairCountDownTimer =new FindDevicePairCountDownTimer(MAX_RESEND_SMS_TIME, UPDATE_INTERVAL);
        // Created on the main thread during onCreate, so the messages sent by timer ticks and the
        // receiver are handled there and may update views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The device answered with something other than "OK". The button becomes a
                    // retry button, the timer and loading dialog stop, and isErrorStop is cleared
                    // so later ticks do not resend this message.
                    case BLE_ERROR_STOP:
                        rl_confirm.setEnabled(true);
                        tv_confirm.setText(R.string.device_setwifi_btn_retry);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (null != waitDialog && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        isErrorStop = false;
                        break;
                    // Sent on success or on a back press while loading; only the timer and the
                    // dialog stop, and the button label stays as it is.
                    case BLE_IS_STOP:
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (null != waitDialog && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        break;
                    // Sent after a GATT disconnect and when the find timer ends. The retry label
                    // set here is the text LinkwifiOnClickListener compares against when counting
                    // retries.
                    case CHANGE_CONFIRM_TEXT_TO_RETRY:
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        rl_confirm.setEnabled(true);
                        tv_confirm.setText(R.string.device_setwifi_btn_retry);
                        if (retryNum == 1) {
                            blutoothMsgDialog(getString(R.string.device_link_notfind) + getString(R.string.device_link_configuration_mode), getString(R.string.dialog_tryagain));
                        }
                        break;
                }

            }
        };

    }
    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device. This can be a
    // result of read
    // or notification operations.
    BroadcastReceiver mbtBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only shows a toast; the flow moves on when services are discovered.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SetWifiTestActicity.this, getResources().getString(R.string.bluetooth_device_connect), Toast.LENGTH_LONG).show();
                    }
                });
            }
            // A disconnect at any stage ends the attempt. Each binding still held is released once
            // and marked released, the timer stops, isStop is cleared and the button becomes a
            // retry button.
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                Toast.makeText(SetWifiTestActicity.this, getResources().getString(R.string.bluetooth_device_disconnect), Toast.LENGTH_LONG).show();
                if (isBindConn && !isUnBindConn) {
                    unbindService(conn);
                    isUnBindConn = true;
                }
                if (isBindConnCharacterisiticn && !isUnBindConnCharacterisiticn) {
                    unbindService(connCharacterisitic);
                    isUnBindConnCharacterisiticn = true;
                }
                if (isBindConnChangeChar && !isUnBindConnChangeChar){
                    unbindService(connChangeChar);
                    isUnBindConnChangeChar = true;
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                isStop = false;

                if (null != waitDialog && waitDialog.isShowing()) {
                    dismissLoadingDialog();
                }
                Log.i("MainActivity", "state==========" + "设备连接断开");
                showShortToast(R.string.device_wifi_switch_fail);
                mHandler.sendEmptyMessage(CHANGE_CONFIRM_TEXT_TO_RETRY);

            }
            // Reached after the conn binding has set bleService and the connection has come up;
            // the service list is kept in gattServices for the delayed search below.
            if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                bleService.mBluetoothGatt.readRemoteRssi();
                gattServices = bleService.mBluetoothGatt.getServices();
                final ArrayList<Map<String, String>> gattList = new ArrayList<Map<String, String>>();
                // Loops through available GATT Services.
                for (BluetoothGattService gattService : gattServices) {
                    Map<String, String> curGattMap = new HashMap<String, String>();
                    String uuid = gattService.getUuid().toString();
                    String unknowServiceString = "Unknown Service";
                    if (Utils.attributes.containsKey(uuid)) {
                        unknowServiceString = Utils.attributes.get(uuid);
                    } else if (uuid.equals("0000180a-0000-1000-8000-00805f9b34fb")) {
                        unknowServiceString = "Operate Service";
                    }
                    curGattMap.put("Name", unknowServiceString);
                    gattList.add(curGattMap);
                }


                SetWifiTestActicity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After 800 ms, the first service whose UUID matches is bound as the next
                        // stage; if none matches, nothing more happens until the find timer ends.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < gattServices.size(); i++) {
                                    if (gattServices.get(i).getUuid().toString()
                                            .equals("0000180a-0000-1000-8000-00805f9b34fb")) {
                                        gotoCharacterActivity(i);
                                        break;
                                    }
                                }
                            }
                        }, 800);

                    }
                });

            }

            if ("com.example.bluetooth.le.ACTION_GATT_RSSI".equals(action)) {
                // Stores the latest signal strength from the broadcast extra;
                // invalidateOptionsMenu asks for the options menu to be rebuilt.
                rssi = intent.getExtras().getInt("com.example.bluetooth.le.ACTION_GATT_RSSI");
                invalidateOptionsMenu();
            }

            // The device has answered the written wifi data; a read made before the write is
            // ignored. All service bindings are released before the reply is handled.
            if ("com.example.bluetooth.le.ACTION_CHAR_READED".equals(action) && isWriteData) {
                // All three bindings are released here, so a later disconnect broadcast finds them
                // marked released and does not unbind them again.
                if (isBindConn && !isUnBindConn) {
                    unbindService(conn);
                    isUnBindConn = true;
                }
                if (isBindConnCharacterisiticn && !isUnBindConnCharacterisiticn) {
                    unbindService(connCharacterisitic);
                    isUnBindConnCharacterisiticn = true;
                }
                if (isBindConnChangeChar && !isUnBindConnChangeChar){
                    unbindService(connChangeChar);
                    isUnBindConnChangeChar = true;
                }
                // The reply has the form state,deviceNo. Example: "OK,12345678901" splits into
                // state "OK" and deviceNo "12345678901", and deviceType becomes "123456", the
                // first six characters. "OK" with no comma gives deviceNo "", which fails the
                // length check, so nothing happens and the timer keeps running.
                final String strValue  = intent.getExtras().getString("StringValue");
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("", "字符串:stringValue===" + strValue);
                    // A null or empty reply is ignored.
                    if (!TextUtil.isNull(strValue)) {
                        String value[] = strValue.split(",");
                        int len = value.length;

                        if (value != null && len > 0) {
                            String state = value[0];
                            String deviceNo = len > 1 ? value[1] : "";

                            Log.i("MainActivity", "state==========" + state);
                            if (state.equals("OK")) {
                                String deviceType = deviceNo.substring(0, Math.min(6, deviceNo.length()));

                                // Only an 11-digit numeric number counts as success; isStop then
                                // makes the next find-timer tick send BLE_IS_STOP.
                                if (TextUtil.isNumeric(deviceNo) && deviceNo.length() == 11) {
                                    isStop = true;
                                    if (!TextUtil.isNull(from)) {
                                        // In set-wifi mode the screen confirms with a toast, tells
                                        // listeners with action "4", then finishes; onDestroy
                                        // still sends action "1" afterwards.
                                        if (from.equals("SegoFragmentToSetWifi")) {
                                            showShortToast(R.string.device_wifi_switch_success);
                                            if (null != waitDialog && waitDialog.isShowing()) {
                                                dismissLoadingDialog();
                                            }

                                            Intent intent1 = new Intent();
                                            intent1.setAction("action_attation_device_customized");
                                            intent1.putExtra("action", "4");
                                            sendBroadcast(intent1);
                                            finish();
                                        } else if (from.equals("SegoFragmentToPair")) {
                                            if (null != waitDialog && waitDialog.isShowing()) {
                                                dismissLoadingDialog();
                                            }
                                            Intent intent2 = new Intent(SetWifiTestActicity.this, BindingActivity.class);
                                            Log.i("MainActivity", "deviceno==========" + deviceNo);
                                            intent2.putExtra("deviceno", deviceNo);
                                            startActivity(intent2);
                                            finish();
                                        }

                                    }
                                }


                            } else {
                                // Any state other than "OK" is a failure; the next find-timer tick
                                // turns this flag into a BLE_ERROR_STOP message, which brings the
                                // retry button back.
                                isErrorStop = true;
                                if (null != waitDialog && waitDialog.isShowing()) {
                                    dismissLoadingDialog();
                                }
                                if (!TextUtil.isNull(from)) {
                                    if (from.equals("SegoFragmentToSetWifi")) {
                                        showShortToast(R.string.device_wifi_switch_fail);

                                    } else if (from.equals("SegoFragmentToPair")) {

                                        showLongToast(getString(R.string.device_link_notfind) + getString(R.string.device_link_configuration_mode));
                                    }
                                }

                            }

                        }

                    }
                        }});

            }


            // Only logged; the wifi reply is taken from ACTION_CHAR_READED instead.
            if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                Log.i("", "BleService.ACTION_DATA_AVAILABLE");

            }

        }

    };

    /**
     * Pair-mode scan: disables the confirm button, shows the loading dialog and starts the
     * 32-second pair timer before scanning. With Bluetooth off or absent, the dialog shown instead
     * finishes the screen when its button is pressed.
     */
    private void startScanPair(){
        getBleAdapter();
        rl_confirm.setEnabled(false);
        if (null != mBluetoothAdapter) {
            if (mBluetoothAdapter.isEnabled()) {
                showLoadingDialog(getResources().getString(R.string.device_link_find));
                pairCountDownTimer.start();
                // Replaces the back-key handler, so a back press while loading closes the whole
                // screen instead of only stopping the timer.
                setDialogListenerPair();
                Log.i("getScanResualt", "isFirst=====true");
                // The callback must exist before startLeScan below reads mPairLeScanCallback, so
                // it is created first.
                getScanResualtPair();
                // startLeScan is called from a new thread; results arrive through the callback,
                // which moves its work to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mBluetoothAdapter.startLeScan(mPairLeScanCallback);
                    }}).start();

            } else {
                blutoothMsgDialog(getString(R.string.open_bluetooth), getString(R.string.dialog_tryagain));
            }
        } else {
            blutoothMsgDialog(getString(R.string.phone_no_bluetooth), getString(R.string.dialog_btn_true));
        }
    }
    /**
     * Handles PAIR_NOTFIND_DEVICE, which is sent both when a matching device is found and when the
     * pair timer ends; it shows the number, cancels the timer and stops the pair scan.
     */
    private Handler mPairHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAIR_NOTFIND_DEVICE:
                    tv_devicenum.setText("DeviceNum:" + deviceNum );
                    if (pairCountDownTimer != null) {
                        pairCountDownTimer.cancel();
                    }
                    mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
                    break;
            }

        }
    };

    /**
     * Each scan result is handled on the main thread, and only names of the form "segoegg" plus 11
     * digits count, as in onCreate. A match stops the timer and scan through mPairHandler, stores
     * the device, and sets bleAddress to the address at index 0 of the list.
     */
    private void getScanResualtPair() {
        mPairLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isStartScan = true;
                        String name = device.getName();
                        if (name != null && name.startsWith("segoegg")) {
                            String deviceNo = name.substring(7);
                            if (TextUtil.isNumeric(deviceNo) && deviceNo.length() == 11) {
                                deviceNum =deviceNo;
                                Log.i("getScanResualt", "segoegg!= null=====deviceNo===" + deviceNo);
                                mPairHandler.sendEmptyMessage(PAIR_NOTFIND_DEVICE);
                                mBleDeviceListAdapter.addDevice(device, rssi, Utils.bytesToHex(scanRecord));
                                mBleDeviceListAdapter.notifyDataSetChanged();
                                invalidateOptionsMenu();
                                bleAddress = mBleDeviceListAdapter.getDevice(0).getAddress();
                                Log.i("getScanResualt", "mBleDeviceListAdapter.getDevice(0)哈哈===" + mBleDeviceListAdapter.getDevice(0).getName());
                                Log.i("from===", "from===" + from);
                                // Pair mode checks the number with the server; set-wifi mode just
                                // enables the button and closes the loading dialog so the user can
                                // send the wifi data.
                                if (from.equals("SegoFragmentToPair")) {
                                    checkBindingDevice(deviceNo);

                                }else if (from.equals("SegoFragmentToSetWifi")){
                                    rl_confirm.setEnabled(true);
                                    if (null != waitDialog && waitDialog.isShowing()) {
                                        dismissLoadingDialog();
                                    }
                                }

                            }
                        }
                    }
                });

            }
        };
    }

    private void checkBinding(final String deviceNo) {
        HttpRichParamModel<DeviceModel> deviceHttpRichParamModel = null;

        if (isZh().equals("zh")) {
            deviceHttpRichParamModel = new CheckDeviceParam(getInfoSP("mid"), deviceNo, getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        } else {
            deviceHttpRichParamModel = new CheckDeviceParamEn(getInfoSP("mid"), deviceNo, getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        }
        LiteHttpConfig.getLiteHttp().executeAsync(deviceHttpRichParamModel.
                setHttpListener(new HttpListener<DeviceModel>() {


                    @Override
                    public void onSuccess(DeviceModel deviceModel,
                                          Response<DeviceModel> response) {
                        super.onSuccess(deviceModel, response);

                        if (!TextUtil.isNull(deviceModel.jsondata.retCode)) {
                            Log.i(TAG, "data.jsondata.retCode===" + deviceModel.jsondata.retCode + "===data.jsondata.retDes===" + deviceModel.jsondata.retDesc);
                            if (deviceModel.jsondata.retCode.equals("0000")) {
                                rl_confirm.setEnabled(true);
                                if (null != waitDialog && waitDialog.isShowing()) {
                                    dismissLoadingDialog();
                                }
                                // The 100 ms delay lets the loading dialog close before the
                                // "already paired" dialog opens; a destroyed screen shows none.
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            deviceHasbeenPairedDialog(deviceNo);
                                        }
                                    }, 100);
                                }


                            } else {
                                rl_confirm.setEnabled(true);
                                if (null != waitDialog && waitDialog.isShowing()) {
                                    dismissLoadingDialog();
                                }
                            }
                        } else {
                            rl_confirm.setEnabled(true);
                            if (null != waitDialog && waitDialog.isShowing()) {
                                dismissLoadingDialog();
                            }
                        }
                    }


                    @Override
                    public void onFailure(HttpException e,
                                          Response<DeviceModel> response) {
                        super.onFailure(e, response);
                        rl_confirm.setEnabled(true);
                        if (null != waitDialog && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        showShortToast(R.string.app_string_neterror);
                    }

                }));
    }

    /**
     * Sends deviceNo with the stored "mid", security time and session key to the device-check
     * request, run through LiteHttp's executeAsync; the listener below handles the result, and a
     * retCode of "0000" leads to the paired dialog.
     */
    private void checkBindingDevice(final String deviceNo) {
        HttpRichParamModel<DeviceModel> deviceHttpRichParamModel = null;

        // isZh comes from BaseActivity. "zh" picks CheckDeviceParam and any other value picks
        // CheckDeviceParamEn, each built with the same four arguments.
        if (isZh().equals("zh")) {
            deviceHttpRichParamModel = new CheckDeviceParam(getInfoSP("mid"), deviceNo, getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        } else {
            deviceHttpRichParamModel = new CheckDeviceParamEn(getInfoSP("mid"), deviceNo, getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        }
        LiteHttpConfig.getLiteHttp().executeAsync(deviceHttpRichParamModel.
                setHttpListener(new HttpListener<DeviceModel>() {


                    @Override
                    public void onSuccess(DeviceModel deviceModel,
                                          Response<DeviceModel> response) {
                        super.onSuccess(deviceModel, response);

                        // An empty retCode, a code other than "0000" and a network failure all end
                        // the same way: the button is enabled and the loading dialog closed. Only
                        // the failure also shows a network-error toast.
                        if (!TextUtil.isNull(deviceModel.jsondata.retCode)) {
                            Log.i(TAG, "data.jsondata.retCode===" + deviceModel.jsondata.retCode + "===data.jsondata.retDes===" + deviceModel.jsondata.retDesc);
                            // "0000" leads to the paired dialog, whose button finishes the screen,
                            // so the wifi step is never reached in that case.
                            if (deviceModel.jsondata.retCode.equals("0000")) {
                                rl_confirm.setEnabled(true);
                                if (null != waitDialog && waitDialog.isShowing()) {
                                    dismissLoadingDialog();
                                }
                                // handler is null after onDestroy, so a response that arrives
                                // after the screen closed posts nothing.
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            deviceHasbeenPairedDialog(deviceNo);
                                        }
                                    }, 100);
                                }


                            } else {
                                rl_confirm.setEnabled(true);
                                if (null != waitDialog && waitDialog.isShowing()) {
                                    dismissLoadingDialog();
                                }
                            }
                        } else {
                            rl_confirm.setEnabled(true);
                            if (null != waitDialog && waitDialog.isShowing()) {
                                dismissLoadingDialog();
                            }
                        }
                    }


                    @Override
                    public void onFailure(HttpException e,
                                          Response<DeviceModel> response) {
                        super.onFailure(e, response);
                        rl_confirm.setEnabled(true);
                        if (null != waitDialog && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        showShortToast(R.string.app_string_neterror);
                    }

                }));
    }
    /**
     * Shows a non-cancelable warning with msg and one button labelled btn_dimiss_txt; pressing it
     * dismisses the dialog and finishes the screen, so every use ends the flow.
     */
    public void blutoothMsgDialog(String msg, String btn_dimiss_txt) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(SetWifiTestActicity.this);
        View view = inflater.inflate(R.layout.common_nobutton_dialog, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        //获取控件并设置点击事件
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(getString(R.string.points_warning));
        tv_message.setText(msg);
        TextView tv_Confirm = (TextView) view.findViewById(R.id.but_dismiss);
        tv_Confirm.setText(btn_dimiss_txt);
        tv_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // The back key and outside touches cannot close it, so the button is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }
    /**
     * Uses the same layout as blutoothMsgDialog. The message is the first string resource, a
     * space, the number (e.g. "12345678901"), a space and the second resource; its button also
     * finishes the screen.
     */
    public void deviceHasbeenPairedDialog(String deviceNo) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SetWifiTestActicity.this);
        LayoutInflater inflater = LayoutInflater.from(SetWifiTestActicity.this);
        View view = inflater.inflate(R.layout.common_nobutton_dialog, null);
        builder.setView(view);

        final AlertDialog dialogHasbeenPair = builder.create();
        //获取控件并设置点击事件
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(getString(R.string.points_warning));
        tv_message.setText(getString(R.string.dialog_paired_message_one) + " " + deviceNo + " " + getString(R.string.dialog_paired_message_two));
        TextView tv_Confirm = (TextView) view.findViewById(R.id.but_dismiss);
        tv_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialogHasbeenPair.dismiss();
                finish();
            }
        });
        dialogHasbeenPair.setCancelable(false);
        dialogHasbeenPair.setCanceledOnTouchOutside(false);
        if (!dialogHasbeenPair.isShowing()) {
            dialogHasbeenPair.show();

        }


    }


    /**
     * Both fields must be non-empty, and the SSID is checked first. On failure the button is
     * re-enabled and a toast names the empty field; for example, a filled SSID with an empty
     * password returns false with the password toast.
     */
    private boolean CheckPwd() {
        String strSSID = ed_wifi_name.getText().toString();
        String strPassWord = ed_wifi_password.getText().toString();
        if (TextUtil.isNull(strSSID)) {
            showShortToast(R.string.select_wifi_name);
            rl_confirm.setEnabled(true);
            return false;
        }
        if (TextUtil.isNull(strPassWord)) {
            rl_confirm.setEnabled(true);
            showShortToast(R.string.device_wifi_please_password);
            return false;
        }


        return true;
    }

    private class BackOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }


    /**
     * Opens the network list with request code 1; onActivityResult reads the chosen SSID back.
     */
    private class SearchOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(SetWifiTestActicity.this, WifiListActivity.class);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Validates the fields, stores them, starts the attempt, then counts it as a retry if the
     * button already showed the retry label; startScan does not change the label, so the check
     * sees the label from before the tap.
     */
    private class LinkwifiOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!CheckPwd()) {
                return;
            }
            wifiName = ed_wifi_name.getText().toString();
            password = ed_wifi_password.getText().toString();
            startScan();


            if (tv_confirm.getText().equals(getResources().getString(R.string.device_setwifi_btn_retry))) {
                retryNum++;
                Log.i(TAG, "retryNum====" + retryNum);
            }
        }
    }

    /**
     * Switches between TYPE_TEXT_VARIATION_VISIBLE_PASSWORD and TYPE_TEXT_VARIATION_PASSWORD along
     * with the matching icon. Starting from false, one tap shows the password and a second tap
     * hides it.
     */
    private class ShowPwdOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!show_pwd) {
                img_show_pwd.setBackgroundResource(R.drawable.setwifi_show_pwd);
                ed_wifi_password.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                img_show_pwd.setBackgroundResource(R.drawable.setwifi_hide_pwd);
                ed_wifi_password.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
            }
            show_pwd = !show_pwd;
        }
    }

    /**
     * A tap anywhere on the row around a field moves focus into that field.
     */
    private class FocusWifiNameOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ed_wifi_name.requestFocus();
        }
    }

    private class FocusWifiPasswordOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ed_wifi_password.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 1 is accepted; RESULT_OK is -1, so only an explicit
        // result of 1 fills the field. An empty or missing "ssid" leaves the field as it was.
        if (requestCode == 1 && resultCode == 1) {
            Ssid = data.getStringExtra("ssid");
            if (!TextUtil.isNull(Ssid)) {
                ed_wifi_name.setText(Ssid);
            }
        }
    }
    /**
     * Checks all PERMISSIONS. When they are granted the pair scan starts, after an earlier denial
     * an explanation dialog is shown, and in the remaining case the permissions are requested
     * directly.
     */
    private void requestMorePermissions() {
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
                PermissionUtils.requestMorePermissions(SetWifiTestActicity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
    }

    /**
     * Shown after a denial. Its button asks for PERMISSIONS again with REQUEST_CODE_PERMISSIONS,
     * so the answer lands in onRequestPermissionsResult; since setCancelable is not called, the
     * back key can also close it.
     */
    private void showExplainDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SetWifiTestActicity.this);
        LayoutInflater inflater = LayoutInflater.from(SetWifiTestActicity.this);
        View view = inflater.inflate(R.layout.common_nobutton_dialog, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        //获取控件并设置点击事件
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText(getResources().getString(R.string.points_warning));
        tv_message.setText("We need " + Arrays.toString(PERMISSIONS_STRING) + " permissions.");
        Button but_dismiss = (Button) view.findViewById(R.id.but_dismiss);
        but_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                dialog.dismiss();
                PermissionUtils.requestMorePermissions(SetWifiTestActicity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
        dialog.show();
    }
    /**
     * A back press while the loading dialog shows closes it and sends BLE_IS_STOP, which stops the
     * timer but keeps the screen; when the dialog is not showing, the screen finishes.
     * getRepeatCount() == 0 ignores auto-repeat events, and returning true consumes the key.
     */
    private void setDialogListener() {
        if (waitDialog != null) {
            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    boolean back_flag = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        //Stop counter
                        Log.i(TAG, "onBackPressed()----->>>>>>>>>!~~~~~~~~~~");
                        if (waitDialog.isShowing()) {
                            dismissLoadingDialog();
                            mHandler.sendEmptyMessage(BLE_IS_STOP);
                        } else {
                            finish();
                        }
                        back_flag = true;
                    }
                    return back_flag;
                }
            });
        }
    }
    /**
     * In pair mode a back press closes the dialog and finishes the screen 10 ms later through
     * handler; when the dialog is not showing it finishes at once, so both branches end the
     * screen.
     */
    private void setDialogListenerPair() {
        if (waitDialog != null) {
            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    boolean back_flag = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        Log.i(TAG, "onBackPressed()----->>>>>>>>>!~~~~~~~~~~");
                        if (waitDialog.isShowing()) {
                            dismissLoadingDialog();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 10);

                        } else {
                            finish();
                        }
                        back_flag = true;
                    }
                    return back_flag;
                }
            });
        }
    }




    /**
     * Limits the pair scan to MAX_RESEND_SMS_TIME. onFinish stops the scan through mPairHandler
     * and, unless a reply already set isStop, shows the not-found dialog that finishes the screen.
     */
    private class FindDevicePairCountDownTimer extends CountDownTimer {

        public FindDevicePairCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            isStart = true;
            Log.i(TAG, "millisUntilFinished / 1000====" + millisUntilFinished / 1000);
        }

        public void onFinish() {
            if (null != waitDialog && waitDialog.isShowing()) {
                dismissLoadingDialog();
            }
            mPairHandler.sendEmptyMessage(PAIR_NOTFIND_DEVICE);
            if (!isStop && isStart) {
                blutoothMsgDialog(getString(R.string.device_link_notfind) + getString(R.string.device_link_configuration_mode), getString(R.string.dialog_tryagain));
            }
        }
    }

    /**
     * Limits one wifi attempt. The receiver only sets isStop or isErrorStop, and each tick turns a
     * set flag into a main-thread message. onFinish shows a not-found toast unless isStop is set,
     * and always resets the button to retry.
     */
    private class FindDeviceCountDownTimer extends CountDownTimer {

        public FindDeviceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            isStart = true;
            Log.i(TAG, "millisUntilFinished / 1000====" + millisUntilFinished / 1000);

            if (isStop) {
                mHandler.sendEmptyMessage(BLE_IS_STOP);
            } else if (isErrorStop) {
                mHandler.sendEmptyMessage(BLE_ERROR_STOP);
            }
        }

        public void onFinish() {
            if (null != waitDialog && waitDialog.isShowing()) {
                dismissLoadingDialog();
            }

            if (!isStop && isStart) {
                showLongToast(getString(R.string.device_link_notfind) + getString(R.string.device_link_configuration_mode));
            }
            mHandler.sendEmptyMessage(CHANGE_CONFIRM_TEXT_TO_RETRY);
        }
    }


    /**
     * Builds the payload that is written to the characteristic. Example: SSID home and password
     * ab"c give {"wifi":"home","pass":"ab\"c","action":"setwifi","tz":"..."}, with the short time
     * zone name in the last field.
     */
    public String getSendData(String SSID, String PWD) {

        String sendData = "{" + "\"wifi\"" + ":" + "\"" + escapeJson(SSID) + "\"" + "," + "\"pass\"" + ":" + "\"" + escapeJson(PWD) + "\"" + "," + "\"action\":\"setwifi\"" + "," + "\"tz\":" + "\"" + getCurrentTimeZone() + "\"" + "}";
        // the payload carries the wifi password, so only its size is logged
        Log.i(TAG, "millisUntilFinished / 1000====" + sendData.length());
        return sendData;
    }

    // escapes backslashes and quotes so the values cannot break the JSON payload
    private static String escapeJson(String value) {
        // A null value comes back as null, and string concatenation in getSendData then writes the
        // four letters null into the payload.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled as well. Example: a\b"c becomes a\\b\"c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }


    /**
     * Passing false asks for the standard-time short name even while daylight saving time is in
     * effect; the name follows the default locale.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /*扫描手机开放蓝牙*/
    private void startScan() {
        getBleAdapter();
        // The find timer starts before the Bluetooth checks, so with Bluetooth off it still runs
        // to onFinish and turns the button into a retry button.
        countDownTimer.start();
        setDialogListener();
        if (null != mBluetoothAdapter) {
            if (mBluetoothAdapter.isEnabled()) {
                showLoadingDialog(getResources().getString(R.string.device_link_find));
                Log.i("getScanResualt", "isFirst=====true");
                // Connects directly to bleAddress, which came from the intent extra or from the
                // pair scan; no scan runs on this path.
                startConfig();
                Log.i("getScanResualt", "isFirst=====false");

            } else {
                showShortToast(R.string.turnon_bluetooth);
            }
        } else {
            blutoothMsgDialog(getString(R.string.phone_no_bluetooth), getString(R.string.dialog_btn_true));
        }
    }

    /*检测手机开放蓝牙*/
    private void getBleAdapter() {
        // getAdapter returns null on hardware without Bluetooth, and the callers check for that
        // before using it.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    /**
     * Null until getScanResualtPair runs; onDestroy stops the pair scan only once this callback
     * exists.
     */
    private BluetoothAdapter.LeScanCallback mPairLeScanCallback;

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



    private void startConfig() {
        startConnect();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Always allow because it's lower than android M
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted permissions start the pair scan. A plain denial shows a toast naming the denied
        // permissions, and a denial with "don't ask again" offers the app settings.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            PermissionUtils.onRequestMorePermissionsResult(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                        @Override
                        public void onHasPermission() {
                            startScanPair();
                        }

                        @Override
                        public void onUserHasAlreadyTurnedDown(String... permission) {
                            Toast.makeText(SetWifiTestActicity.this, "We need " + Arrays.toString(permission) + " permissions.", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                            showToAppSettingDialog();
                        }
                    }
            );
        }
    }

    /**
     * Both buttons finish the screen; the second one first opens the app's settings page so the
     * permissions can be granted there.
     */
    private void showToAppSettingDialog() {

        CommonMessageDialog dialog = new CommonMessageDialog(this,
                getString(R.string.points_warning),
                getString(R.string.splash_open_permissions),
                getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, getString(R.string.dialog_btn_go_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.toAppSetting(SetWifiTestActicity.this);
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /*配网后连接蓝牙*/
    private void startConnect() {
        Log.i("startConnect", "startConnect=====");
        bindBleSevice();
    }


    // Code to manage Service lifecycle.

    /* 启动BleService */
    private final ServiceConnection conn = new ServiceConnection() {
        // First stage: takes the BleService instance from the local binder and starts the GATT
        // connection to bleAddress, and progress then comes back as broadcasts to
        // mbtBroadcastReceiver. The other two stages bind the same service again and reuse
        // bleService.mBluetoothGatt.
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder service) {
            Log.i("ServiceConnection", "onServiceConnected=====");
            bleService = ((BleService.LocalBinder) service).getService();
            if (!bleService.init()) {
                finish();
            }
            bleService.connect(bleAddress);
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            Log.i("ServiceConnection", "onServiceDisconnected=====");
            bleService = null;
        }

        @Override
        public void onBindingDied(final ComponentName name) {
            Log.i("ServiceConnection", "onBindingDied=====");
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.i("ServiceConnection", "onNullBinding=====");
        }
    };

    /**
     * Second stage, bound by gotoCharacterActivity: looks up the service with the UUID stored
     * there and, after 800 ms, binds the third stage for the first characteristic whose UUID is
     * 00002aba-0000-1000-8000-00805f9b34fb. If none matches, the attempt waits for the find timer.
     */
    private final ServiceConnection connCharacterisitic = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            gattService = bleService.mBluetoothGatt.getService(uuid);
            bleService.mBluetoothGatt.readRemoteRssi();
            final ArrayList<Map<String, String>> charaList = new ArrayList<Map<String, String>>();
            final List<BluetoothGattCharacteristic> gattchars = gattService.getCharacteristics();


            // Loops through available Characteristics.
            for (BluetoothGattCharacteristic gattchar : gattchars) {
                Map<String, String> curCharaMap = new HashMap<String, String>();
                String uuid = gattchar.getUuid().toString();
                String unknowCharaString = "Unknown Characteristics";
                if (Utils.attributes.containsKey(uuid)) {
                    unknowCharaString = Utils.attributes.get(uuid);
                } else if (uuid.equals("00002aba-0000-1000-8000-00805f9b34fb")) {
                    unknowCharaString = "Operate Handler";
                }
                curCharaMap.put("Name", unknowCharaString);
                charaList.add(curCharaMap);
            }


            SetWifiTestActicity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < gattchars.size(); i++) {
                                if (gattchars.get(i).getUuid().toString()
                                        .equals("00002aba-0000-1000-8000-00805f9b34fb")) {
                                    gotoChangeActivity(i);
                                    break;
                                }
                            }
                        }
                    }, 800);

                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }


    };

    /**
     * Third stage, bound by gotoChangeActivity: resolves the characteristic from serUuid and
     * charUuid, reads it once before writing, sets up notifications, then writes the wifi payload
     * after 800 ms.
     */
    private ServiceConnection connChangeChar = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            gattChar = bleService.mBluetoothGatt.getService(serUuid).getCharacteristic(charUuid);

            isWriteData = false;
            bleService.mBluetoothGatt.readCharacteristic(gattChar);
            // get  gattChar Properties
            //   属性值
            final int charaProp = gattChar.getProperties();
            // Writes ENABLE_NOTIFICATION_VALUE into the first descriptor only, whatever its UUID.
            if (gattChar.getDescriptors().size() != 0) {
                BluetoothGattDescriptor descriptor = gattChar.getDescriptors().get(0);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bleService.mBluetoothGatt.writeDescriptor(descriptor);
            }
            // These calls run in order and the last one wins. With properties READ, WRITE and
            // NOTIFY the calls pass false, false, then true, so notifications end up on; without
            // NOTIFY they end up off.
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, true);
            }
            SetWifiTestActicity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // wifiName and password are read when this runnable runs, not when the
                            // binding was made.
                            String data = getSendData(wifiName, password);

                            writeString(data);

                        }
                    }, 800);

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    /**
     * Setting isBindConn lets disconnect and destroy know that this binding has to be released.
     * A binding still held from an earlier attempt is released first, and isUnBindConn is cleared
     * for the new one; the other two bindings are handled the same way.
     */
    private void bindBleSevice() {
        final Intent intent = new Intent(this, BleService.class);
        if (isBindConn && !isUnBindConn) {
            unbindService(conn);
        }
        bindService(intent, conn, BIND_AUTO_CREATE);
        isBindConn = true;
        isUnBindConn = false;
    }

    /**
     * Each isBind flag records that a binding was made and the matching isUnBind flag that it was
     * released. A binding counts as held when the first is true and the second false, which is the
     * test made before every unbindService.
     */
    private boolean isBindConn = false;
    private boolean isBindConnCharacterisiticn = false;
    private boolean isBindConnChangeChar = false;
    private boolean isUnBindConn = false;
    private boolean isUnBindConnCharacterisiticn = false;
    private boolean isUnBindConnChangeChar =false;
    BleService bleService;
    Handler handler;
    /**
     * Static, so the value is shared by all instances of this screen and stays after it closes;
     * onCreate and the scan callbacks write it, and conn reads it.
     */
    public static String bleAddress;
    BluetoothGattService gattService;
    /**
     * Empty until services are discovered; the delayed search in the receiver reads the list
     * stored at that point.
     */
    List<BluetoothGattService> gattServices = new ArrayList<BluetoothGattService>();
    int rssi;
    /**
     * UUID of the chosen service, set by gotoCharacterActivity and copied to serUuid by
     * gotoChangeActivity.
     */
    UUID uuid;
    BluetoothGattCharacteristic gattChar;
    UUID charUuid;
    UUID serUuid;


    /**
     * The receiver compares each action with these same literal strings; an action missing here
     * never reaches it.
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

    /**
     * position indexes the list returned by getServices(), the same call whose result filled
     * gattServices. Any earlier binding of this stage still held is released first, so the
     * connection object is not bound twice.
     */
    private void gotoCharacterActivity(int position) {
        uuid = bleService.mBluetoothGatt.getServices().get(position).getUuid();
        final Intent intent = new Intent(this, BleService.class);
        if (isBindConnCharacterisiticn && !isUnBindConnCharacterisiticn) {
            unbindService(connCharacterisitic);
        }
        bindService(intent, connCharacterisitic, BIND_AUTO_CREATE);
        isBindConnCharacterisiticn = true;
        isUnBindConnCharacterisiticn = false;
    }

    /**
     * Records the characteristic at position in the service chosen earlier, then binds the third
     * stage, releasing a held earlier binding first in the same way.
     */
    private void gotoChangeActivity(int position) {
        charUuid = bleService.mBluetoothGatt.getService(uuid).getCharacteristics().get(position).getUuid();
        serUuid = uuid;
        final Intent intent = new Intent(this, BleService.class);

        if (isBindConnChangeChar && !isUnBindConnChangeChar) {
            unbindService(connChangeChar);
        }
        bindService(intent, connChangeChar, BIND_AUTO_CREATE);
        isBindConnChangeChar = true;
        isUnBindConnChangeChar = false;

    }

    /**
     * Sends the payload through BleService and sets isWriteData, so the next ACTION_CHAR_READED
     * counts as the reply; 1000 ms later the characteristic is read to fetch that reply.
     */
    private void writeString(String sendString) {
        bleService.sendData(gattChar, sendString);
        isWriteData = true;
        SetWifiTestActicity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                bleService.mBluetoothGatt.readCharacteristic(gattChar);
            }
        }, 1000);
    }

}
