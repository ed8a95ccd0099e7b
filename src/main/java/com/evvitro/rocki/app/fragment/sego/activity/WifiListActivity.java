/*
 * Lets the user pick a nearby Wi-Fi network, leaving out 5 GHz ones, and hands the choice back to
 * the calling screen. Every onResume and each tap on the retry text run init. init goes on only
 * when the active network is Wi-Fi and the location checks pass; otherwise it shows a toast, or a
 * dialog that leads to system settings. searchWifiList then calls WifiNet's scan from a new thread
 * and copies the filtered results into wifilist, which both the adapter and the item click handler
 * read. A tapped row finishes the activity with result code 1 and SSID extras, and onDestroy
 * releases wifiNet.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivity;
import com.example.segopetlib.utils.TextUtil;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.common.util.PermissionHelper;
import com.evvitro.rocki.app.common.util.WFScanResult;
import com.evvitro.rocki.app.common.util.WifiNet;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;

import java.util.ArrayList;
import java.util.List;

public class WifiListActivity extends BaseActivity {
    private TextView tv_textLeft;
    private ImageView img_imgLeft;
    private RelativeLayout rl_leftButton, rl_rightButton;
    private TextView tv_textTitle;
    private TextView tv_retry;
    private ListView listview;
    /**
     * SSID of the network the phone was on when the screen was created. It is read once in
     * initView and not again on resume or retry, so it can be stale by the time a row is tapped.
     */
    private String UserSsid;
    private WIFIListAdapter adapter;
    /**
     * Backing list for the adapter. The click handler indexes it by row position, so it must only
     * change together with what the adapter shows, as searchWifiList does by clearing and
     * refilling this same object.
     */
    private List<WFScanResult> wifilist = new ArrayList<>();
    public static final String WIFI_SECURITY_OPEN    = "0";
    public static final String WIFI_SECURITY_WPA     = "1";
    public static final String WIFI_SECURITY_WEP     = "2";
    public WifiManager wifiManager;
    private WifiInfo mWifiInfo;
    private WifiNet wifiNet;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifilist);
        initView();//初始化组件
        initEvents();//初始化事件
    }

    private void initView() {
        tv_textLeft = (TextView) findViewById(R.id.tv_left_button);
        img_imgLeft = (ImageView) findViewById(R.id.img_left_button);
        rl_leftButton = (RelativeLayout) findViewById(R.id.rl_left_button);
        rl_rightButton = (RelativeLayout) findViewById(R.id.rl_right_button);
        tv_textTitle = (TextView) findViewById(R.id.tv_title);
        tv_retry = (TextView) findViewById(R.id.tv_retry);
        listview = (ListView) findViewById(R.id.lv_wifi_listview);
        wifiNet = new WifiNet(this);
        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = wifiManager.getConnectionInfo();
        UserSsid = mWifiInfo.getSSID();
        adapter = new WIFIListAdapter(this);
    }
    private void initEvents() {
        //设置左侧布局
        tv_textLeft.setVisibility(View.INVISIBLE);
        img_imgLeft.setVisibility(View.VISIBLE);
        rl_leftButton.setOnClickListener(new LeftOnClickListener());
        rl_rightButton.setVisibility(View.INVISIBLE);
        tv_textTitle.setText(R.string.device_wifi_list_title);
        tv_retry.setOnClickListener(new RetryOnClickListener());
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("userssid", UserSsid);
                // The position comes from the ListView, which shows wifilist through the adapter,
                // so the same index picks the tapped network.
                intent.putExtra("ssid",wifilist.get(position).SSID);
                intent.putExtra("capabilities",wifilist.get(position).capabilities);
                // The caller gets result code 1 with the userssid, ssid and capabilities extras,
                // and finishing here returns control to it at once.
                setResult(1, intent);
                finish();
            }
        });
    }
    private void init() {
        // Both checkOp results are consulted. If either one equals MODE_IGNORED for fine location,
        // no scan is started.
        int location2 = PermissionHelper.checkOp(WifiListActivity.this, 2, AppOpsManager.OPSTR_FINE_LOCATION);
        int location1 = PermissionHelper.checkOp(this, 1, AppOpsManager.OPSTR_FINE_LOCATION);
        if(isWifi(this)){
            if (AppOpsManager.MODE_IGNORED == location2||AppOpsManager.MODE_IGNORED == location1) {
                ///未打开“定位”信息的情况下，提示用户打开
                showLocIgnoredDialog();
            }else{
                /// 打开"定位"信息的情况下，先提示打开“定位-设置”选项
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6.0 and up, checkGPSIsOpen chooses between scanning and the
                    // dialog for the system location switch; older releases skip that check.
                    if(checkGPSIsOpen(this)){
                        //用户打开了定位开关，继续扫描
                        searchWifiList();
                    }else{
                        //没有打开定位开关，提示去打开
                        showLocationSourceSettingDialog();
                    }
                }else{
                    //版本在6.0以下，直接扫描
                    searchWifiList();
                }
            }
        }else{
            // Without a Wi-Fi connection nothing is scanned and the list keeps whatever it last
            // showed. The retry text runs init again.
            showShortToast(R.string.device_wifi_list_not_connected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running init here as well as at start repeats the checks when the user comes back from a
        // settings screen opened by one of the dialogs, so the scan can start without another tap.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiNet.cleanup();
    }

    private void searchWifiList(){
        // Retry is hidden while the loading dialog is up. Each branch of the scan callback
        // dismisses the dialog again.
        tv_retry.setVisibility(View.GONE);
        String content = getResources().getString(R.string.device_wifi_find);
        showLoadingDialog(content);
        listview.setVisibility(View.VISIBLE);
        // Turns the Wi-Fi radio on first if it is off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // startScan is called from a fresh thread rather than from the lifecycle callback that
        // called searchWifiList.
        new Thread(new Runnable() {
            @Override
            public void run() {
                wifiNet.startScan(WifiListActivity.this, new WifiNet.ScanCallback() {
                    @Override
                    public void doResult(List<WFScanResult> wfScanResult) {
                        // A null or empty scan goes straight to the not-found toast and shows the
                        // retry text.
                        if (wfScanResult != null && wfScanResult.size() > 0) {
                            Log.i("BroadcastReceiver===","====="+wfScanResult.size());
                            // Entries are removed from wfScanResult in place, and after each
                            // remove i is stepped back so the element shifted into slot i is still
                            // checked. For [A, blank, B]: at i=1 the blank entry is removed, i
                            // drops to 0, the loop raises it to 1, and B is checked.
                            for(int i=0;i<wfScanResult.size();i++){
                                WFScanResult item = wfScanResult.get(i);
                                Log.i("BroadcastReceiver===","item=====i==="+i+"==="+item.SSID+"===="+item.frequency);
                                // Entries whose SSID TextUtil.isNull flags are dropped, and the 5
                                // GHz check is skipped for them.
                                if(TextUtil.isNull(item.SSID)){
                                    Log.i("WFScanResult.is5GHz===","item=====为空==="+i);
                                    wfScanResult.remove(i);
                                    i--;
                                    continue;
                                }
                                // Networks for which is5GHz reports true at their frequency are
                                // dropped as well.
                                if(item.is5GHz(item.frequency)){
                                    wfScanResult.remove(i);
                                    i--;
                                }
                            }
                            try {
                                // Pauses 800 ms before publishing the list; an interrupt only ends
                                // the pause early.
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                            }
                            // Clearing and refilling, rather than assigning a new list, keeps the
                            // adapter and the click handler on the same list object.
                            wifilist.clear();
                            wifilist.addAll(wfScanResult);
                            adapter.setList(wifilist);
                            listview.setAdapter(adapter);
                            Log.i("WFScanResult.is5GHz===","item=====wifilist==="+wifilist.size());
                            // Filtering can empty a non-empty scan, for example when every network
                            // found is 5 GHz, so the not-found path has to be checked again here.
                            if(TextUtil.isEmptyList(wifilist)){
                                showShortToast(R.string.device_wifi_notfind);
                                tv_retry.setVisibility(View.VISIBLE);
                            }else{
                                adapter.notifyDataSetChanged();
                                tv_retry.setVisibility(View.GONE);
                            }
                            dismissLoadingDialog();
                        } else {
                            dismissLoadingDialog();
                            showShortToast(R.string.device_wifi_notfind);
                            tv_retry.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 定位服务开关提示
     */
    public void showLocationSourceSettingDialog() {
        // Cancel closes the whole list screen. Start opens the system location settings and leaves
        // this activity in place, so onResume checks again on return.
        CommonMessageDialog mLoadProgressBar = new CommonMessageDialog(this,
                getString(R.string.points_warning),
                getString(R.string.device_location_source_setting_msg),
                getString(R.string.dialog_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                },
                getString(R.string.dialog_btn_start),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
        // Touching outside cannot close the dialog, so the user must pick one of the two buttons.
        mLoadProgressBar.setCanceledOnTouchOutside(false);
        mLoadProgressBar.show();
    }

    //***************定位相关*********************start
    public static boolean isWifi(Context context) {
        // True only when an active network exists and its type is TYPE_WIFI. No active network, or
        // a mobile-data connection, gives false.
        boolean NetCode = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                NetCode = true;
            }
        }
        return NetCode;
    }
    /**
     * 返回一个定位是否被忽略的提示，让用户去设置中心打开定位
     */
    private void showLocIgnoredDialog() {
        // Shown when location is ignored for this app. Unlike the location-switch dialog, Start
        // here opens this app's own details page in system settings.
        CommonMessageDialog mLoadProgressBar = new CommonMessageDialog(this,
                getString(R.string.points_warning),
                getString(R.string.device_location_open),
                getString(R.string.dialog_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                },
                getString(R.string.dialog_btn_start),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // API 9 and up open the application details screen with a package URI for
                        // this app. API 8 and below address the older InstalledAppDetails activity
                        // by class name and pass the package name as an extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getPackageName(), null);// 获取当前应用包名的uri
                            intent.setData(uri);// 设置那个应用的uri
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");

                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                    }
                });
        mLoadProgressBar.setCanceledOnTouchOutside(false);
        mLoadProgressBar.show();
    }
    //***************定位相关*********************end

    private class LeftOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class RetryOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Retry repeats the whole check sequence, not only the scan, so a lost Wi-Fi
            // connection or blocked location still leads to the toast or a dialog.
            init();
        }
    }
}
