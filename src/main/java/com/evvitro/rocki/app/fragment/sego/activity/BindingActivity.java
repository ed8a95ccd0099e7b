/*
 * Binds the device number from the "deviceno" extra to the logged-in account with one asynchronous
 * request started by the button. The click disables the button and shows the loading dialog, and
 * every outcome of the response hides the dialog and re-enables the button. On retCode "0000" it
 * broadcasts the change, stores a flag and opens the main tab screen after a short delay. Other
 * outcomes show a toast or pass the code to startLoginActivity.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.example.segopetlib.utils.TextUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;
import com.evvitro.rocki.app.net.api.AddDeviceParam;
import com.evvitro.rocki.app.net.api.foreign.AddDeviceParamEn;
import com.evvitro.rocki.app.net.model.DeviceModel;

public class BindingActivity extends BaseRockiActivity {
    public static final String TAG = BindingActivity.class.getSimpleName();

    private View rl_binding;
    private String deviceno;

    /**
     * Created on the main thread, so the delayed navigation runs on the UI thread.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_binding);
        // Null if the starter sent no such extra; the value is passed on unchanged in the request.
        deviceno = getIntent().getStringExtra("deviceno");
        Log.i("BindingActivity", "BindingActivitydeviceno==========" + deviceno);


        ImmersionBar.with(this).statusBarDarkFont(true).init();
        initView();
        initEvents();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("onResume", "onResume=====");
        // Set on every resume, so each visit to this screen raises the static flag in
        // SegoFragmentTutk.
        SegoFragmentTutk.upLoadDevice = true;

    }

    private void initView() {
        rl_binding = findViewById(R.id.btn_binding);
    }


    private void initEvents() {

        rl_binding.setOnClickListener(new BindingOnClickListener());
    }

    private class BindingOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stays disabled until the response arrives, so repeated taps cannot send duplicate
            // bind requests.
            rl_binding.setEnabled(false);
            BindingDevice();
        }
    }

    private void BindingDevice() {
        showLoadingDialog(getResources().getString(R.string.app_string_wait));

        HttpRichParamModel basicParam;
        // The request class depends on the system language code from isZh: "zh" uses
        // AddDeviceParam and any other code uses AddDeviceParamEn, with the same arguments.
        // Session values and the push token come from SharedPreferences, so a missing key is sent
        // as an empty string.
        if(isZh().equals("zh")){
            basicParam = new AddDeviceParam(getInfoSP("mid"), deviceno, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"), deviceno, "com.vava.pet", getInfoSP("firebase_token"), "android");
        }else{
            basicParam = new AddDeviceParamEn(getInfoSP("mid"), deviceno, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"), deviceno, "com.vava.pet", getInfoSP("firebase_token"), "android");
        }

        LiteHttpConfig.getLiteHttp().executeAsync(basicParam
                .setHttpListener(new HttpListener<DeviceModel>() {

                    @Override
                    public void onSuccess(DeviceModel DeviceSet, Response<DeviceModel> response) {
                        super.onSuccess(DeviceSet, response);
                        String retCode = "";
                        retCode = DeviceSet.jsondata.retCode;
                        if (!TextUtil.isNull(DeviceSet.jsondata.retCode)) {
                            if (DeviceSet.jsondata.retCode.equals("0000")) {
                                Log.i(TAG, "……绑定成功……" + DeviceSet.jsondata.retCode);
                                dismissLoadingDialog();

                                showShortToast(R.string.device_binding_success);
                                // 绑定设备成功后发送广播
                                Intent intent = new Intent();
                                intent.setAction("action_attation_device_customized");
                                intent.putExtra("action", "3");
                                sendBroadcast(intent);

                                setInfoSP("0", "1");

                                rl_binding.setEnabled(true);

                                // Opens the main tab screen 200 ms later, then finishes this
                                // screen so going back does not return to it.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(MainTabActivityNew.class);
                                        finish();
                                    }
                                }, 200);
                            } else {
                                Log.i(TAG, "……绑定失败……" + DeviceSet.jsondata.retCode);
                                dismissLoadingDialog();
                                rl_binding.setEnabled(true);
                                // retDesc is compared with two fixed server texts, each mapped to
                                // its own toast; any other description goes to startLoginActivity.
                                if(DeviceSet.jsondata.retDesc.equals("该设备已被绑定")){
                                    showShortToast(R.string.device_hasbeen_paired);
                                }else if(DeviceSet.jsondata.retDesc.equals("绑定失败,此设备不存在")){
                                    showShortToast(R.string.device_hasbeen_paired_no);
                                }else{
                                    startLoginActivity(getResources().getString(R.string.device_binding_fail), DeviceSet.jsondata.retCode, LoginActivity.class);
                                    // For these three codes startLoginActivity has opened the
                                    // relogin dialog, so the main tab screen is finished now; the
                                    // dialog's button later opens LoginActivity and finishes this
                                    // screen.
                                    if (retCode.equals("5555") || retCode.equals("3333") || retCode.equals("4444")) {
                                        MainTabActivityNew.instance.finish();
                                    }
                                }
                            }
                        } else {
                            // An empty retCode gets the same toast as the device-not-found text.
                            dismissLoadingDialog();
                            rl_binding.setEnabled(true);
                            showShortToast(R.string.device_hasbeen_paired_no);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<DeviceModel> response) {
                        super.onFailure(e, response);
                        // Network or HTTP failure gets the same cleanup as the error branches,
                        // plus a network-error toast.
                        dismissLoadingDialog();
                        rl_binding.setEnabled(true);
                        showShortToast(R.string.app_string_neterror);
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (waitDialog != null) {
            waitDialog.dismiss();
        }

    }

    private void init() {

    }
}
