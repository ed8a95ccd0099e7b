/*
 * Screen that unbinds a device from the account. The device number comes from the
 * UNBIND_EXTRAS_DEVICE_NUM extra and is shown next to a masked code. Tapping the unbind row asks
 * for confirmation. DelDeviceParam then builds a request from stored session values and sends it
 * asynchronously, choosing DelDeviceParam or DelDeviceParamEn from the isZh result. Success closes
 * the screen, and other codes hand off to LoginActivity. On every destroy the activity broadcasts
 * action "2" on "action_attation_device_customized".
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.segopetlib.utils.TextUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;
import com.evvitro.rocki.app.net.api.DelDeviceParam;
import com.evvitro.rocki.app.net.api.foreign.DelDeviceParamEn;
import com.evvitro.rocki.app.net.model.DeviceModel;

/**
 * 设备解绑界面
 */
public class UnBindingDeviceActivity extends BaseRockiActivity {

    /**
     * Key of the intent extra that carries the number of the device to unbind.
     */
    public static final String UNBIND_EXTRAS_DEVICE_NUM = "UNDIND_DEVICE_NUM";

    private View rl_back;
    private RelativeLayout rl_binding;

    private EditText ed_deviceno;
    private EditText ed_options_code;

    private String extra_device_num;
    public WifiManager wifiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbinding_device);
        extra_device_num = getIntent().getStringExtra(UNBIND_EXTRAS_DEVICE_NUM);
        initView();
        initEvents();
        init();
        // Fills the fields only after initView has looked them up.
        startSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SegoFragmentTutk.upLoadDevice = true;
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(rl_back).init();
        ed_deviceno = (EditText) findViewById(R.id.ed_deviceno);
        ed_options_code = (EditText) findViewById(R.id.ed_options_code);
        rl_binding = (RelativeLayout) findViewById(R.id.rl_binding);
    }

    private void initEvents() {
        rl_back.setOnClickListener(new BackOnClickListener());
        rl_binding.setOnClickListener(new UnBindingOnClickListener());
    }

    private void init() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    private void startSearch() {
        // The request later reads the number back from ed_deviceno, so if the user edits this
        // field, a different device is unbound.
        ed_deviceno.setText(extra_device_num);
        // This is a fixed mask. The request never reads this field.
        ed_options_code.setText("******");
    }

    private void UnBinding() {
        CommonMessageDialog mCommonMessageDialog = new CommonMessageDialog(
                this,
                "",
                getString(R.string.unbind_tv1),
                getString(R.string.tab_frag_mine1),
                new DialogInterface.OnClickListener() {
                    // Only this button sends the request, and the dialog is closed before the
                    // network call starts.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DelDeviceParam();
                    }
                },
                getString(R.string.tab_frag_mine2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mCommonMessageDialog.show();
    }

    /**
     * 解绑设备
     */
    private void DelDeviceParam() {
        HttpRichParamModel mDelDeviceParam = null;
        // Both branches receive the same arguments: member id, security time and session key from
        // getInfoSP, the trimmed device number, a fixed package string, the stored firebase_token
        // and "android".
        if (isZh().equals("zh"))
            mDelDeviceParam = new DelDeviceParam(getInfoSP("mid"), getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"), ed_deviceno.getText().toString().trim(), "com.vava.pet", getInfoSP("firebase_token"), "android");
        else
            mDelDeviceParam = new DelDeviceParamEn(getInfoSP("mid"), getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"), ed_deviceno.getText().toString().trim(), "com.vava.pet", getInfoSP("firebase_token"), "android");
        // Returns at once. The outcome is reported only through onSuccess or onFailure.
        LiteHttpConfig.getLiteHttp().executeAsync(mDelDeviceParam.setHttpListener(new HttpListener<DeviceModel>() {
            @Override
            public void onSuccess(DeviceModel list, Response<DeviceModel> response) {
                String code = list.jsondata.retCode;
                // A retCode of "0000" is the success path. It calls setInfoSP("0", "0"), shows a
                // success toast and finishes the screen.
                if (!TextUtil.isNull(list.jsondata.retCode) && list.jsondata.retCode.equals("0000")) {
                    // 解除绑定成功
                    setInfoSP("0", "0");
                    showShortToast(R.string.device_options_unbound_success);
                    finish();
                } else {// 解除绑定失败
                    // Every other code goes to startLoginActivity with the failure text and the
                    // code. For 5555, 3333 or 4444, the main tab activity is also finished.
                    startLoginActivity(getResources().getString(R.string.device_options_unbound_fail), list.jsondata.retCode, LoginActivity.class);
                    if ("5555".equals(code) || "3333".equals(code) || "4444".equals(code)) {
                        MainTabActivityNew.instance.finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<DeviceModel> response) {
                System.out.println("=====哈？？？？");
                showShortToast(R.string.device_options_unbound_fail);
            }

        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast is sent on every destroy, whether the unbind succeeded, failed or was
        // never attempted.
        Intent intent = new Intent();
        intent.setAction("action_attation_device_customized");
        intent.putExtra("action", "2");
        sendBroadcast(intent);
    }

    private class BackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    private class UnBindingOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            UnBinding();
        }
    }
}
