/*
 * Drives the screen where a user enters an email address, or in a Chinese locale optionally a
 * phone number, to start either registration or password recovery. A click on the next button
 * validates the input and asks the server whether the account already exists. Depending on that
 * answer and on the mode, it either requests an email code through the backend or a phone code
 * through SMSSDK. On success it opens CodeEmailActivity with the account and mode extras and
 * finishes. The SMSSDK event handler is registered during setup and unregistered in onDestroy, and
 * the handler's callbacks move UI work onto the main thread.
 */
package com.evvitro.rocki.app.activity.register.emailregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.segopetlib.app.BaseActivityWhrite;
import com.example.segopetlib.app.LanguageUtil;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.CheckAccountRegisterParam;
import com.evvitro.rocki.app.net.api.CheckParam;
import com.evvitro.rocki.app.net.api.foreign.CheckAccountRegisterParamEn;
import com.evvitro.rocki.app.net.api.foreign.CheckParamEn;
import com.evvitro.rocki.app.net.model.MemberModel;
import com.evvitro.rocki.app.net.model.SystemModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterRockyActivity extends BaseActivityWhrite implements View.OnClickListener {
    /**
     * Filled from the input box only at the moment the next button is clicked, then reused by
     * every request and by the extras handed to CodeEmailActivity.
     */
    private String user_name = "";
    /**
     * Kept as a field so onDestroy can unregister the same instance that validateCode registered.
     */
    private EventHandler eventHandler;
    //注册
    private TextView tv_register;
    private EditText etMail;

    private Button tv_next;
    /**
     * Sent as the mode argument of the email-code request and of the phone variant of the account
     * check.
     */
    private String mode_email = "email";
    /**
     * Also passed as the "email_code" extra in the phone flow, because no server code exists there
     * to forward.
     */
    private String mode_phone = "phone";
    private final String TAG = "dd";
    /**
     * Passed unchanged into both CheckParam variants with every code request.
     */
    private final String vendor = "segopet";

    private TextView tv_top;
    /**
     * Set in onDestroy so a late HTTP success does not toast or start the next screen from a
     * destroyed activity.
     */
    private boolean isDestroy = false;
    /**
     * Only "register" and "password" select a flow in goNext; any other value makes a click do
     * nothing.
     */
    private String register_or_password = "";
    /**
     * Never changed here; it is only forwarded to CodeEmailActivity.
     */
    private String register_type = "Email";
    private LinearLayout ll_protocol_en;
    private TextView tvName;
    private Button btnPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_rocky);
        initView();
    }

    private TextView tv_protocol;
    private TextView tv_privacy;
    private String language = "";

    private void initView() {

        // Comes from the launching intent and is compared with equals below, so the caller must
        // supply this extra.
        register_or_password = getIntent().getStringExtra("register_or_password");
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_register = (TextView) findViewById(R.id.tv_register);
        ll_protocol_en = (LinearLayout) findViewById(R.id.ll_protocol_en);
        tvName = findViewById(R.id.tv_name);
        btnPhone = findViewById(R.id.btn_phone);

        // In password-recovery mode the title changes and the login link is hidden, though its
        // click listener is still attached.
        if (register_or_password.equals("password")) {
            tv_top.setText(getResources().getString(R.string.login_rocky_forget1));
            tv_register.setVisibility(View.INVISIBLE);
        } else {
            tv_top.setText(getResources().getString(R.string.login_rocky_register));
        }
        etMail = (EditText) findViewById(R.id.et_email);
        tv_next = (Button) findViewById(R.id.bt_register);
        findViewById(R.id.tv_register).setOnClickListener(this);
        // Starts disabled; the text watcher below enables it once the box holds at least one
        // character.
        tv_next.setEnabled(false);
        tv_next.setOnClickListener(this);
        etMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "a" gives length 1, which enables the button with the active background;
                // deleting back to length 0 disables it again.
                if (s.length() > 0) {
                    tv_next.setBackgroundResource(R.drawable.login_bt2);
                    tv_next.setEnabled(true);
                } else {
                    tv_next.setEnabled(false);
                    tv_next.setBackgroundResource(R.drawable.login_bt);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The same locale check drives the choice between Chinese and foreign request classes in
        // the methods below.
        language = LanguageUtil.isZh();
        // Chinese locale can also register with a phone number
        if ("zh".equals(language)) {
            btnPhone.setVisibility(View.VISIBLE);
            btnPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching to phone mode is one-way: the button hides itself and nothing in
                    // this class sets isPhone back to false.
                    isPhone = true;
                    etMail.setHint("请输入手机号码");
                    tvName.setText("电话号码");
                    etMail.setInputType(InputType.TYPE_CLASS_NUMBER);
                    btnPhone.setVisibility(View.INVISIBLE);
                }
            });
        }

        // Registers the SMS callback once per creation, before any code can be requested.
        validateCode();
    }

    private void validateCode() {
        // SMSSDK may call afterEvent off the main thread, so each UI change below is posted
        // through runOnUiThread.
        eventHandler = new EventHandler() {
            public void afterEvent(final int event, final int result, final Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    switch (event) {
                        case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE://验证码验证正确
                            break;
                        case SMSSDK.EVENT_GET_VERIFICATION_CODE://获得验证码
                            // A successful phone-code request leads to the same screen as the
                            // email path, but it forwards the phone mode string instead of a
                            // server-issued code.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (waitDialog != null && waitDialog.isShowing()) {
                                        dismissLoadingDialog();
                                    }
                                    Intent intent = new Intent(RegisterRockyActivity.this, CodeEmailActivity.class);
                                    intent.putExtra("user_name", user_name);
                                    intent.putExtra("email_code", mode_phone);
                                    intent.putExtra("register_or_password", register_or_password);
                                    intent.putExtra("register_type", register_type);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            break;
                        case SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES://本机支持的国家号码
                            Log.i("test", "test");
                            break;
                        case SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE://获取语音验证成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterRockyActivity.this, "语音验证发送", Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                } else {
                    // On failure the SDK's data object is cast to a Throwable, and its message is
                    // expected to be a JSON object with "detail" and "status" fields.
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    throwable.printStackTrace();
                    Log.i("1234", throwable.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });


                    //获取验证码之前提示错误信息
                    try {
                        // A message that is not valid JSON raises JSONException and lands in the
                        // catch below, so no toast is shown for that failure.
                        JSONObject jsonObject = new JSONObject(throwable.getMessage());
                        String des = jsonObject.optString("detail");//错误描述
                        final String status = jsonObject.optString("status");//错误代码
                        // Feedback is shown when either field is present, so a response with only
                        // a status still gets a message.
                        if (!TextUtils.isEmpty(des) || !TextUtils.isEmpty(status)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (waitDialog != null && waitDialog.isShowing()) {
                                        dismissLoadingDialog();
                                    }
                                    tv_next.setEnabled(true);
                                    tv_next.setBackgroundResource(R.drawable.signup_border);
                                    // Each listed status selects its own string resource; any
                                    // other status, including an empty one, falls to the generic
                                    // code-failure message.
                                    if (status.equals("468")) {
                                        showShortToast(getResources().getString(R.string.register_verify_code_error));
                                    } else if (status.equals("466")) {
                                        showShortToast(getResources().getString(R.string.register_verify_code));
                                    } else if (status.equals("457")) {
                                        showShortToast(getResources().getString(R.string.register_verify_phone_and_areacode));
                                    } else if (status.equals("603")) {
                                        showShortToast(getResources().getString(R.string.register_format_phone));
                                    } else {
                                        showShortToast(getResources().getString(R.string.register_getcode_fail));

                                    }
                                }
                            });
                        }
                        if (!TextUtils.isEmpty(status) && status.equals("603")) {
                            showShortToast("请填写正确的手机号码");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("1234", "hahahha ");
                    }
                }
            }
        };
        // From here on, results of SMSSDK.getVerificationCode in checkAccount and
        // checkAccountForgetpassword arrive in the handler above.
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                startActivity(LoginActivity.class);
                break;
            case R.id.bt_register:  //点击发送验证码按钮，发送短信获取验证码
                // The text is read here rather than kept in sync, so user_name reflects the box
                // only as of the last click.
                user_name = etMail.getText().toString();
                goNext();
                break;
        }
    }

    private void goNext() {
        // Email input must pass TextUtil.isEmail before any request is made; phone input goes
        // straight to the account check with no format test here.
        if (!isPhone) {
            if (TextUtil.isEmail(user_name)) {
                if (register_or_password.equals("register")) {
                    checkAccount();
                } else if (register_or_password.equals("password")) {
                    checkAccountForgetpassword();
                }
            } else {
                showShortToast(getResources().getString(R.string.register_format_email));
            }
        } else {
            if (register_or_password.equals("register")) {
                checkAccount();
            } else if (register_or_password.equals("password")) {
                checkAccountForgetpassword();
            }
        }
    }

    /**
     * 忘记密码
     * 检查邮箱和半短短信验证码
     */
    private void checkAccountForgetpassword() {
        // The loading dialog stays up across the check and the follow-up code request, and the
        // later callbacks dismiss it.
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel param;
        // A Chinese locale uses CheckAccountRegisterParam, which also has a phone variant; other
        // locales always use the email-only foreign class.
        if (isZh().equals("zh")) {
            if (isPhone) {
                param = new CheckAccountRegisterParam(user_name, mode_phone);
            } else {
                param = new CheckAccountRegisterParam(user_name);
            }
        } else {
            param = new CheckAccountRegisterParamEn(user_name);
        }
        LiteHttpConfig.getLiteHttp().executeAsync(param.setHttpListener(new HttpListener<SystemModel>() {
            @Override
            public void onSuccess(SystemModel data, Response<SystemModel> response) {
                if (!TextUtil.isNull(data.jsondata.retCode)) {
                    Log.i("dd", "data.jsondata.retCode====" + data.jsondata.retCode + "===data.jsondata.retDec===" + data.jsondata.retDesc);
                    // For recovery the account must already exist, so "0000" moves on to
                    // requesting a code and any other return code stops with a "not registered"
                    // message.
                    if (data.jsondata.retCode.equals("0000")) {//邮箱存在
                        if (isPhone) {
                            // The dialog is not dismissed here; the SMS handler dismisses it when
                            // the code request completes or fails.
                            SMSSDK.getVerificationCode("86", user_name);
                        } else {
                            writeVerifyCode("modifypassword", mode_email);
                        }
                    } else {
                        // Re-enables the button so the user can correct the input and retry.
                        dismissLoadingDialog();
                        showShortToast(R.string.register_account_not_regis);
                        tv_next.setEnabled(true);
                        tv_next.setBackgroundResource(R.drawable.login_bt2);
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, Response<SystemModel> response) {
                tv_next.setEnabled(true);
                tv_next.setBackgroundResource(R.drawable.login_bt2);
                dismissLoadingDialog();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }
        }));
    }

    /**
     * 注册
     * 检查邮箱和半短短信验证码
     */
    private void checkAccount() {
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel param;
        if (isZh().equals("zh")) {
            if (isPhone) {
                param = new CheckAccountRegisterParam(user_name, mode_phone);
            } else {
                param = new CheckAccountRegisterParam(user_name);
            }
        } else {
            param = new CheckAccountRegisterParamEn(user_name);
        }
        LiteHttpConfig.getLiteHttp().executeAsync(param.setHttpListener(new HttpListener<SystemModel>() {
            @Override
            public void onSuccess(SystemModel data, Response<SystemModel> response) {
                if (!TextUtil.isNull(data.jsondata.retCode)) {
                    // Registration needs the reverse of recovery: "0000" stops with an "already
                    // registered" message and any other return code goes on to request a code.
                    if (data.jsondata.retCode.equals("0000")) {//邮箱存在
                        dismissLoadingDialog();
                        showShortToast(R.string.register_account_done_regis);
                        tv_next.setEnabled(true);
                        tv_next.setBackgroundResource(R.drawable.login_bt2);
                    } else {
                        if (isPhone) {
                            SMSSDK.getVerificationCode("86", user_name);
                        } else {
                            // The api value "register" also decides which message writeVerifyCode
                            // shows if the server answers "1111".
                            writeVerifyCode("register", mode_email);
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, Response<SystemModel> response) {
                tv_next.setEnabled(true);
                tv_next.setBackgroundResource(R.drawable.login_bt2);
                dismissLoadingDialog();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }
        }));
    }

    /**
     * False by default, so the screen starts in email mode until the phone button is pressed.
     */
    private boolean isPhone;//是否是手机号

    /**
     * 发送邮件验证码
     *
     * @param api 操作id
     */
    public void writeVerifyCode(final String api, String mail) {
        // The locale picks between the Chinese and foreign request classes; both receive the same
        // four arguments.
        HttpRichParamModel param;
        if (isZh().equals("zh")) {
            param = new CheckParam(user_name, api, mail, vendor);
        } else {
            param = new CheckParamEn(user_name, api, mail, vendor);
        }
        LiteHttpConfig.getLiteHttp().executeAsync(param.setHttpListener(new HttpListener<MemberModel>() {
            @Override
            public void onSuccess(MemberModel data, Response<MemberModel> response) {
                Log.e("yanz", "onSuccess");
                if (!TextUtil.isNull(data.jsondata.retCode)) {
                    // Only "0000" counts as success; the server's content field is forwarded as
                    // the "email_code" extra.
                    if (data.jsondata.retCode.equals("0000")) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        // Without this guard a response arriving after the activity was destroyed
                        // would still toast and start CodeEmailActivity.
                        if (!isDestroy) {
                            showShortToast(R.string.vericode_send);
                            Log.d(TAG, data.jsondata.retCode);
                            Intent intent = new Intent(RegisterRockyActivity.this, CodeEmailActivity.class);
                            intent.putExtra("user_name", user_name);
                            intent.putExtra("email_code", data.jsondata.content);
                            intent.putExtra("register_or_password", register_or_password);
                            intent.putExtra("register_type", register_type);
                            startActivity(intent);
                            finish();
                        }
                    } else if (data.jsondata.retCode.equals("1111")) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        tv_next.setEnabled(true);
                        tv_next.setBackgroundResource(R.drawable.login_bt2);
                        if (api.equals("modifypassword")) {
                            showShortToast(R.string.register_getcode_fail);
                        } else if (api.equals("register")) {
                            showShortToast(R.string.register_account_done_regis);
                        }
                    } else {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        tv_next.setEnabled(true);
                        tv_next.setBackgroundResource(R.drawable.login_bt2);
                        showShortToast(R.string.register_getcode_fail);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<MemberModel> response) {
                Log.e("yanz", "HttpException:" + e.toString());
                if (waitDialog != null && waitDialog.isShowing()) {
                    dismissLoadingDialog();
                }
                tv_next.setEnabled(true);
                tv_next.setBackgroundResource(R.drawable.login_bt2);
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK from calling back into this finished activity.
        SMSSDK.unregisterEventHandler(eventHandler);
        // Set after super.onDestroy so that HTTP callbacks still in flight see the activity as
        // gone.
        isDestroy = true;
    }
}
