/*
 * Runs the screen where the user types a verification code that was sent either by SMS through
 * SMSSDK or by email through an HTTP request, and then opens RegisterActivity or FindPwdActivity.
 * The intent extra register_type picks the channel, and register_or_password picks the next
 * screen. A phone code is checked by SMSSDK, and the answer arrives in the EventHandler that
 * validateCode registers. An email code is checked on the device against the "verify_code"
 * preference, which writeVerifyCode saves from the server reply. Two countdowns drive the resend
 * button through the shared fields mReSendTime, isStart and isClose: the handler's self-reposting
 * message 0, and GetCodeCountDownTimer feeding messages 2 and 3 to getCodeHandler.
 */
package com.evvitro.rocki.app.activity.register.emailregister;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.segopetlib.app.BaseActivity;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.register.register.FindPwdActivity;
import com.evvitro.rocki.app.activity.register.register.RegisterActivity;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.CheckParam;
import com.evvitro.rocki.app.net.api.foreign.CheckParamEn;
import com.evvitro.rocki.app.net.model.MemberModel;

import org.json.JSONException;
import org.json.JSONObject;

// 下发验证码
public class ValidateCodeEmailActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_code;
    private TextView tv_title, tv_get_code, tv_submit;
    private LinearLayout ll_get_code;
    private RelativeLayout rl_left_button;
    private ImageView img_left_button;
    /**
     * user_name is the phone number or email address the code is sent to; country_num is used only
     * on the phone channel, where it goes to SMSSDK together with user_name.
     */
    private String user_name = "", country_num;
    /**
     * Holds the text last read from et_code; onClick and validate both refresh it before using it.
     */
    private String code = "";
    // 设置点击后1分钟再次获取时间
    private static final int UPDATE_INTERVAL = 1000;
    /**
     * Total length in milliseconds of the phone-channel CountDownTimer; 61000 ms matches the 61
     * second TIME value used by the handler countdown.
     */
    private static final int MAX_RESEND_SMS_TIME = 61000;
    private GetCodeCountDownTimer countDownTimer;
    private ValidateCodeEmailActivity mcontext;
    private String TAG = "RegisterActivity";
    /**
     * Seconds left before the resend button is enabled again; each countdown step lowers it by one
     * before showing it, so starting from 61 the first label shown is "60s".
     */
    private int mReSendTime = 61;
    /**
     * Reset value for mReSendTime; every path that starts or stops a countdown copies it back.
     */
    private int TIME = 61;
    /**
     * Set in onDestroy so countdown messages that are still queued stop touching the views.
     */
    public boolean isClose = false;
    /**
     * True while a countdown runs; message 0 reposts itself only while this is true, so clearing
     * it ends the handler loop at its next step.
     */
    public boolean isStart = false;
    /**
     * Either "register" or "password"; it chooses the title, the request type sent by
     * writeVerifyCode and which activity opens after a correct code.
     */
    private String register_or_password = "";
    /**
     * Either "Phone" or "Email"; it must be present, because the submit click calls equals on it
     * without a null check.
     */
    private String register_type;
    public static String[] splits;
    /**
     * Passed as the mode argument of every email code request.
     */
    private String mode_email = "email";
    /**
     * Sent with each email code request as the vendor parameter.
     */
    private final String vendor = "segopet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_code_email);
        user_name = getIntent().getStringExtra("user_name");
        country_num = getIntent().getStringExtra("country_num");
        register_or_password = getIntent().getStringExtra("register_or_password");
        register_type = getIntent().getStringExtra("register_type");
        Log.i(TAG, "user_name==========" + user_name + "===register_type==" + register_type);
        isStart = true;
        // Starts the handler countdown as soon as the screen opens, so the resend button shows
        // "60s" and stays disabled for about a minute.
        handler.sendEmptyMessage(0);
        isClose = false;
        mcontext = this;
        initViews();
        initEvents();
        // init must run before any click, because onClick and onDestroy use the countDownTimer it
        // creates.
        init();
        // Registers the SMSSDK callback that handles both phone code requests and phone code
        // submissions.
        validateCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen resets the counter and enables both buttons. Message 0 was
        // removed in onStop, so no countdown step is still pending.
        mReSendTime = TIME;
        tv_submit.setEnabled(true);
        tv_get_code.setText(getResources().getString(R.string.app_string_getcode));
        ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
        ll_get_code.setEnabled(true);
        tv_submit.setBackgroundResource(R.drawable.signup_border);

    }

    private void initViews() {
        rl_left_button = (RelativeLayout) findViewById(R.id.rl_left_button);
        img_left_button = (ImageView) findViewById(R.id.img_left_button);
        et_code = (EditText) findViewById(R.id.edit_code);
        ll_get_code = (LinearLayout) findViewById(R.id.ll_get_code);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);

    }

    private void initEvents() {
        tv_submit.setOnClickListener(this);
        ll_get_code.setOnClickListener(this);
        rl_left_button.setOnClickListener(new LeftOnClickListener());

    }

    private void init() {
        // Built once and reused; the phone resend path calls start on it again each time.
        countDownTimer = new GetCodeCountDownTimer(MAX_RESEND_SMS_TIME, UPDATE_INTERVAL);
        img_left_button.setVisibility(View.VISIBLE);
        rl_left_button.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Any value other than "register" or "password" leaves the title as the layout sets it.
        if (!TextUtil.isNull(register_or_password)) {
            if (register_or_password.equals("register")) {
                tv_title.setText(getResources().getString(R.string.register_title));
            } else if (register_or_password.equals("password")) {
                tv_title.setText(getResources().getString(R.string.findpwd_title));
            }
        }
    }

    /**
     * Runs on the main thread. Message 0 is one step of the email/initial countdown, and message 1
     * reports a network error after an SMSSDK error message could not be parsed as JSON.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 重新发送验证码

                if (!isClose) {
                    if (isStart) {
                        // Example: with mReSendTime at 2 the label becomes "1s"; the next message
                        // sees 1, which is not above 1, so it restores the purple "get code" state
                        // and stops the loop.
                        if (mReSendTime > 1) {
                            ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_gray);
                            tv_get_code.setTextColor(getResources().getColor(R.color.register_sendcode_gray));
                            mReSendTime = mReSendTime - 1;
                            ll_get_code.setEnabled(false);
                            tv_get_code.setText(mReSendTime + "s");
                            // Schedules the next step one second later; this self-repost is what
                            // keeps the countdown going.
                            handler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
                            tv_get_code.setTextColor(getResources().getColor(R.color.white));
                            // Clearing isStart means later messages do nothing, so the loop ends
                            // here without a repost.
                            isStart = false;
                            mReSendTime = TIME;
                            ll_get_code.setEnabled(true);
                            tv_get_code.setText(getResources().getString(R.string.app_string_getcode));
                        }
                    }
                }
            } else if (msg.what == 1) {
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.signup_border);
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }
        }
    };

    /**
     * Fed by GetCodeCountDownTimer on the phone channel: message 2 for each tick and message 3
     * when the timer finishes.
     */
    Handler getCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // 重新发送验证码

                if (!isClose) {
                    if (isStart) {
                        if (mReSendTime > 1) {
                            ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_gray);
                            tv_get_code.setTextColor(getResources().getColor(R.color.register_sendcode_gray));
                            mReSendTime = mReSendTime - 1;
                            ll_get_code.setEnabled(false);
                            // Unlike message 0 this does not repost itself, because the
                            // CountDownTimer sends each tick.
                            tv_get_code.setText(mReSendTime + "s");
                        } else {
                            ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
                            tv_get_code.setTextColor(getResources().getColor(R.color.white));
                            isStart = false;
                            mReSendTime = TIME;
                            ll_get_code.setEnabled(true);
                            tv_get_code.setText(getResources().getString(R.string.app_string_getcode));
                        }
                    }
                }
            } else if (msg.what == 3) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.signup_border);
                ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
                tv_get_code.setTextColor(getResources().getColor(R.color.white));
                isStart = false;
                mReSendTime = TIME;
                ll_get_code.setEnabled(true);
                tv_get_code.setText(getResources().getString(R.string.app_string_getcode));
            }
        }
    };

    /**
     * 监听事件
     */
    private class LeftOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the handler countdown while the screen is hidden; onRestart resets the counter
        // when the user comes back.
        handler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        // Set first, so a getCodeHandler tick that is still queued after the cancel below changes
        // no views.
        isClose = true;
        countDownTimer.cancel();
        // Also drops the delayed restore posted by getCodeFail, because that runnable was posted
        // on this handler.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the registration in validateCode so SMSSDK stops calling into this destroyed
        // activity.
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, but validate reads the field again itself.
        code = et_code.getText().toString();

        switch (v.getId()) {
        case R.id.tv_submit: // 验证码
            // Disabled at once to block double submits; each failure path in validate, in the
            // SMSSDK callback and in message 1 enables it again.
            tv_submit.setEnabled(false);
            tv_submit.setBackgroundResource(R.drawable.signup_pressed_bg);
            if (register_type.equals("Phone")) {
                // The result is delivered asynchronously to eventHandler as
                // EVENT_SUBMIT_VERIFICATION_CODE, which then opens the next screen or shows an
                // error.
                SMSSDK.submitVerificationCode(country_num, user_name, code);
            } else if (register_type.equals("Email")) {
                // The email code is checked only on the device; no request is sent on submit.
                boolean validate = validate();
                if (validate) {
                    if (!TextUtil.isNull(register_or_password)) {
                        if (register_or_password.equals("register")) { // 邮箱-注册
                            Intent i = new Intent(mcontext, RegisterActivity.class);
                            i.putExtra("user_name", user_name);
                            startActivity(i);
                        } else if (register_or_password.equals("password")) { // 邮箱-找回密码
                            Intent i = new Intent(mcontext, FindPwdActivity.class);
                            i.putExtra("user_name", user_name);
                            startActivity(i);
                        }
                    }
                }
            }

            break;
        // Resend request: the button is disabled before the request is sent, and the countdown
        // that follows keeps it disabled.
        case R.id.ll_get_code: // 重新获取验证码
            Log.i("1234", "ll_get_code===============，，，，， ");
            ll_get_code.setEnabled(false);

            if (!TextUtil.isNull(register_type)) {
                if (register_type.equals("Phone")) {
                    // The phone channel uses the CountDownTimer and getCodeHandler instead of
                    // handler message 0.
                    SMSSDK.getVerificationCode(country_num, user_name);
                    isStart = true;
                    mReSendTime = TIME;
                    countDownTimer.start();

                } else if (register_type.equals("Email")) {
                    if (!TextUtil.isNull(user_name)) {
                        // Only "register" and "password" send a request, with request type
                        // "register" or "modifypassword".
                        if (register_or_password.equals("register")) {
                            writeVerifyCode("register", mode_email);
                        } else if (register_or_password.equals("password")) {
                            writeVerifyCode("modifypassword", mode_email);
                        }
                        isStart = true;
                        mReSendTime = TIME;
                        // Restarts the message 0 loop; mReSendTime was just reset, so the label
                        // begins again at "60s".
                        handler.sendEmptyMessage(0);
                    } else {
                        showShortToast(getResources().getString(R.string.register_verify_phone));
                    }
                }
            }

            break;
        default:
            break;
        }

    }

    /**
     * Returns true only when the typed code is non-empty and equals the stored "verify_code"
     * preference. On false it re-enables submit, shows a toast and focuses the input.
     */
    private boolean validate() {
        code = et_code.getText().toString();

        if (TextUtil.isNull(code)) {
            tv_submit.setEnabled(true);
            tv_submit.setBackgroundResource(R.drawable.signup_border);
            showShortToast(getResources().getString(R.string.register_verify_code)); // 请输入验证码
            et_code.requestFocus();
            return false;
        } else {
            // The stored value comes from the content field of the last reply with retCode "0000"
            // in writeVerifyCode. If no such reply has been saved, the compare finds no match.
            if (!code.equals(getInfoSP("verify_code"))) {
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.signup_border);
                showShortToast(getResources().getString(R.string.findpwd_verify_code_error));
                et_code.requestFocus();
                return false;
            } else {
                // Success leaves submit disabled in its pressed style while the next activity
                // opens.
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundResource(R.drawable.signup_pressed_bg);
                return true;
            }
        }

    }

    // 获取验证码
    public void writeVerifyCode(final String type, final String mode) {

        HttpRichParamModel param = null;
        // The request class depends on whether isZh returns "zh"; both classes take the same four
        // arguments.
        if (isZh().equals("zh")) {
            param = new CheckParam(user_name, type, mode, vendor);
        } else {
            param = new CheckParamEn(user_name, type, mode, vendor);
        }
        // Sent asynchronously; the listener below handles the reply, and the countdown started by
        // the caller keeps running meanwhile.
        LiteHttpConfig.getLiteHttp().executeAsync(param.setHttpListener(new HttpListener<MemberModel>() {

            @Override
            public void onSuccess(MemberModel data, Response<MemberModel> res) {
                // An empty retCode matches no branch, so no toast appears and the countdown simply
                // runs out.
                if (!TextUtil.isNull(data.jsondata.retCode)) {
                    Log.i(TAG, data.jsondata.retCode);
                    if (data.jsondata.retCode.equals("0000")) {
                        showShortToast(R.string.vericode_send);
                        // Saves the code that validate will later compare against; a newer reply
                        // replaces the older value.
                        setInfoSP("verify_code", data.jsondata.content);
                    } else if (data.jsondata.retCode.equals("1111")) {
                        Log.i(TAG, "data.jsondata.retCode=" + data.jsondata.retCode);
                        Log.i(TAG, "data.jsondata.retDesc=" + data.jsondata.retDesc);
                        if (type.equals("modifypassword")) {
                            showShortToast(R.string.register_getcode_fail);
                        } else if (type.equals("register")) {
                            showShortToast(R.string.register_account_done_regis);
                        }
                        et_code.requestFocus();
                        ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
                        tv_get_code.setTextColor(getResources().getColor(R.color.white));
                        // Clearing isStart stops the message 0 loop, so this reset state is not
                        // overwritten by the next tick.
                        isStart = false;
                        mReSendTime = TIME;
                        ll_get_code.setEnabled(true);
                        tv_get_code.setText(getResources().getString(R.string.app_string_getcode));
                    } else {
                        showShortToast(R.string.register_getcode_fail);
                        et_code.requestFocus();
                        ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
                        tv_get_code.setTextColor(getResources().getColor(R.color.white));
                        isStart = false;
                        mReSendTime = TIME;
                        ll_get_code.setEnabled(true);
                        tv_get_code.setText(getResources().getString(R.string.app_string_getcode));
                    }
                }

            }

            // Transport failure: show the network error and make the resend button usable at once.
            @Override
            public void onFailure(HttpException e, Response<MemberModel> res) {
                showShortToast(getResources().getString(R.string.app_string_neterror));
                et_code.requestFocus();
                ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
                tv_get_code.setTextColor(getResources().getColor(R.color.white));
                isStart = false;
                mReSendTime = TIME;
                ll_get_code.setEnabled(true);
                tv_get_code.setText(getResources().getString(R.string.app_string_getcode));
            }

        }));

    }

    private void validateCode() {

        // SMSSDK reports through this callback; every view change is wrapped in runOnUiThread so
        // it runs on the main thread.
        eventHandler = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                // RESULT_COMPLETE means success for the event given; any other result treats data
                // as a Throwable.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 提交验证码

                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // A successful submit opens the same next screen as the email path, chosen
                        // by register_or_password.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showShortToast(R.string.verification_code_success);
                                if (!TextUtil.isNull(register_or_password)) {
                                    if (register_or_password.equals("register")) { // 手机-注册

                                        Intent i = new Intent(mcontext, RegisterActivity.class);
                                        i.putExtra("user_name", user_name);
                                        startActivity(i);

                                    } else if (register_or_password.equals("password")) { // 手机-找回密码

                                        Intent i = new Intent(mcontext, FindPwdActivity.class);
                                        i.putExtra("user_name", user_name);
                                        startActivity(i);
                                    }
                                }
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                        // 处理语音验证码

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ValidateCodeEmailActivity.this, "语音验证发送", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {

                        Log.i("test", "event == SMSSDK.EVENT_GET_VERIFICATION_CODE");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showShortToast(R.string.vericode_send);
                                tv_submit.setEnabled(true);
                                tv_submit.setBackgroundResource(R.drawable.signup_border);
                            }
                        });

                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        Log.i("test", "test");
                    }
                } else {
                    Log.i("test", "result====" + result);
                    // The error message is expected to be a JSON string with "detail" and "status"
                    // fields.
                    final Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    throwable.printStackTrace();
                    Log.i("1234", throwable.toString());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                    try {
                        // A message that is not valid JSON throws JSONException, which is handled
                        // by handler message 1.
                        JSONObject object = new JSONObject(throwable.getMessage());
                        final String des = object.optString("detail");
                        final String status = object.optString("status");

                        // When both fields are empty, no toast is shown and no button changes.
                        if (!TextUtils.isEmpty(des) || !TextUtils.isEmpty(status)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed code request stops the resend countdown; a failed
                                    // submit leaves it running.
                                    if (event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                        getCodeFail();
                                    }
                                    // Each known status maps to its own toast text, and any other
                                    // status shows the generic "get code failed" text; every
                                    // branch enables submit again.
                                    if (status.equals("468")) {
                                        tv_submit.setEnabled(true);
                                        tv_submit.setBackgroundResource(R.drawable.signup_border);
                                        showShortToast(getResources().getString(R.string.register_verify_code_error));
                                    } else if (status.equals("466")) {
                                        tv_submit.setEnabled(true);
                                        tv_submit.setBackgroundResource(R.drawable.signup_border);
                                        showShortToast(getResources().getString(R.string.register_verify_code));
                                    } else if (status.equals("457")) {
                                        tv_submit.setEnabled(true);
                                        tv_submit.setBackgroundResource(R.drawable.signup_border);
                                        showShortToast(getResources().getString(R.string.register_verify_phone_and_areacode));
                                    } else if (status.equals("603")) {
                                        tv_submit.setEnabled(true);
                                        tv_submit.setBackgroundResource(R.drawable.signup_border);
                                        showShortToast(getResources().getString(R.string.register_format_phone));
                                    } else {
                                        showShortToast(getResources().getString(R.string.register_getcode_fail));
                                        Log.i("1234", "des===" + des + "===status====" + status);
                                        tv_submit.setEnabled(true);
                                        tv_submit.setBackgroundResource(R.drawable.signup_border);
                                    }
                                }
                            });

                        }
                        if (!TextUtils.isEmpty(status)) {
                            if (status.equals("466")) {

                            } else if (status.equals("468")) {

                            } else if (status.equals("603")) {

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Routes the failure to the main thread, where message 1 enables submit
                        // and shows the network error.
                        handler.sendEmptyMessage(1);
                        Log.i("1234", "hahahha ");
                    }
                }
            }
        };

        SMSSDK.registerEventHandler(eventHandler); // 注册短信回调

    }

    /**
     * Stops the phone timer and puts the resend button back into its ready state after a failed
     * code request. Clearing isStart also halts the message 0 loop.
     */
    private void getCodeFail() {
        Log.i("1234", "hahahha========================");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        et_code.requestFocus();
        // The counter and enabled state change at once; the colours and label follow after the
        // delay below.
        mReSendTime = TIME;
        ll_get_code.setEnabled(true);
        isStart = false;
        // Posted on handler, so onDestroy's removeCallbacksAndMessages cancels it if the screen
        // closes within the 500 ms.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
                tv_get_code.setTextColor(getResources().getColor(R.color.white));
                tv_get_code.setText(getResources().getString(R.string.app_string_getcode));
            }
        }, 500);

    }

    private EventHandler eventHandler;

    /**
     * Never touches views itself: it only forwards each tick as message 2 and the end as message 3
     * to getCodeHandler, which applies the changes.
     */
    private class GetCodeCountDownTimer extends CountDownTimer {
        public GetCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Message 3 cancels the timer and restores the ready state even if the counter has not
            // reached 1.
            getCodeHandler.sendEmptyMessage(3);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i(TAG, "millisUntilFinished / 1000====" + millisUntilFinished / 1000);
            // One countdown step per tick; the millisUntilFinished value is only logged and is not
            // used to set the label.
            getCodeHandler.sendEmptyMessage(2);
        }
    }
}
