/*
 * Runs a verification-code screen, taking a user name, a country number, a register-or-password
 * purpose and a Phone or Email type from the launching Intent. For Phone, the code is requested
 * and checked through the SMSSDK, and the results arrive in the EventHandler that validateCode
 * registers. For Email, a request goes out over LiteHttp and the returned code is kept in shared
 * preferences, then compared locally on submit. A resend countdown is kept in mReSendTime and
 * gated by isStart and isClose. Either self-reposting handler messages or a CountDownTimer
 * relaying ticks to getCodeHandler advances it, and on success either path opens RegisterActivity
 * or FindPwdActivity with the user name.
 */
package com.evvitro.rocki.app.activity.register.register;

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
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.CheckParam;
import com.evvitro.rocki.app.net.api.foreign.CheckParamEn;
import com.evvitro.rocki.app.net.model.MemberModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the get-code and submit views itself, while the back button uses
 * LeftOnClickListener.
 */
public class ValidateCodeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_left_button;
    private ImageView img_left_button;
    private LinearLayout ll_get_code;
    /**
     * 请求验证码后，倒计时提示 默认61秒
     */
    private final static int MAX_RESEND_SMS_TIME = 61 * 1000;
    /**
     * 倒计时间隔
     */
    private final static int UPDATE_INTERVAL = 1000;
    private EditText et_code;
    private TextView tv_submit;

    /**
     * The empty defaults are replaced in onCreate by Intent extras, and getStringExtra returns
     * null for an extra that was not supplied.
     */
    private String user_name = "";
    private String code = "";
    private TextView tv_get_code;
    private String TAG = "RegisterActivity";
    /**
     * Compared against "Phone" and "Email" to choose between the SMS path and the email path.
     */
    private String register_type;
    /**
     * Seconds left on the resend countdown as shown in tv_get_code; every reset puts it back to
     * TIME, and each tick lowers it by one until it reaches 1.
     */
    private int mReSendTime = 61;

    private GetCodeCountDownTimer countDownTimer = null;
    private TextView tv_title;
    /**
     * Countdown length in seconds; init multiplies it by 1000 for the CountDownTimer, so 61 gives
     * a 61000 ms timer.
     */
    private int TIME = 61;
    /**
     * Raised in onDestroy; getCodeHandler's queue is not cleared there, so this flag is what keeps
     * its late tick messages from touching the views.
     */
    public boolean isClose = false;
    /**
     * Countdown switch: ticks only act while it is true, and clearing it makes the next message 0
     * a no-op that does not repost, which ends the handler loop.
     */
    public boolean isStart = false;


    /**
     * Either "register" or "password"; it picks the screen title, the email request type and which
     * activity opens after a successful check.
     */
    private String register_or_password = "";

    /**
     * 邮箱模式 email
     */
    private String mode_email = "email";
    public static String[] splits;
    private ValidateCodeActivity mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_code);
        user_name = getIntent().getStringExtra("user_name");
        country_num = getIntent().getStringExtra("country_num");
        register_or_password = getIntent().getStringExtra("register_or_password");
        register_type = getIntent().getStringExtra("register_type");

        Log.i(TAG, "user_name==========" + user_name + "===register_type==" + register_type);
        // Starts the resend countdown as soon as the screen opens, without sending any request
        // from here. The message is queued on the main looper and handled only after onCreate
        // returns, so initViews has already set ll_get_code and tv_get_code by then.
        isStart = true;
        handler.sendEmptyMessage(0);
        isClose = false;
        mcontext = this;

        initViews();
        initEvents();
        init();
        // Registers the SMSSDK callback, which stays registered until onDestroy unregisters it.
        validateCode();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen re-enables both buttons and resets the countdown to TIME; this
        // matters because a successful submit leaves tv_submit disabled.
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

        // Only the Phone path starts this timer; it is cancelled in onDestroy, in getCodeFail and
        // by its own finish message.
        countDownTimer = new GetCodeCountDownTimer(TIME * 1000, UPDATE_INTERVAL);


        img_left_button.setVisibility(View.VISIBLE);
        rl_left_button.setVisibility(View.VISIBLE);

        tv_title = (TextView) findViewById(R.id.tv_title);
        // An absent or unrecognised purpose leaves tv_title with the layout's text.
        if (!TextUtil.isNull(register_or_password)) {
            if (register_or_password.equals("register")) {
                tv_title.setText(getResources().getString(R.string.register_title));
            } else if (register_or_password.equals("password")) {
                tv_title.setText(getResources().getString(R.string.findpwd_title));
            }
        }


    }

    /**
     * 左上角按钮，关闭界面
     */
    private class LeftOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closing the screen leads to onDestroy, which stops the countdowns and unregisters
            // the SMS callback.
            finish();
        }
    }

    @Override
    protected void onStop() {
		super.onStop();
        // Removing message 0 halts the handler-driven countdown while the screen is hidden;
        // onRestart then returns the buttons to their idle state.
        handler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {

        // isClose is raised first so that messages already posted to getCodeHandler, which is not
        // cleared here, skip their view updates; clearing handler also drops a pending getCodeFail
        // repaint.
        isClose = true;
        countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);

        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();

    }

    /**
     * 倒计时
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is one second of the on-open and email countdown. While mReSendTime is
            // above 1, it grays and disables ll_get_code, decrements the count, shows it and
            // reposts itself after 1000 ms. Starting from 61, the labels run from 60s down to 1s,
            // and the message that finds 1 restores the purple enabled button and clears isStart,
            // so no further message is posted.
            if (msg.what == 0) {
                if (!isClose) {
                    if (isStart) {
                        if (mReSendTime > 1) {
                            ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_gray);
                            tv_get_code.setTextColor(getResources().getColor(R.color.register_sendcode_gray));
                            mReSendTime--;
                            ll_get_code.setEnabled(false);
                            tv_get_code.setText(mReSendTime + "s");
                            handler.sendEmptyMessageDelayed(0, 1000);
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

            } else if (msg.what == 1) {
                // Message 1 comes from the SMS callback when its error text cannot be parsed as
                // JSON; it re-enables submit and shows the network-error toast on the main thread.
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.signup_border);
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }

        }
    };

    @Override
    public void onClick(View arg0) {
        // Read before the switch so that the Phone submit branch has the current input; validate
        // reads it again on its own.
        code = et_code.getText().toString();
        switch (arg0.getId()) {
            case R.id.ll_get_code:
                Log.i("1234", "ll_get_code===============，，，，， ");
                // Disabled at once so that repeated taps cannot send duplicate requests; the
                // countdown or a failure reset enables it again.
                ll_get_code.setEnabled(false);
                if (!TextUtil.isNull(register_type)) {
                    if (register_type.equals("Phone")) {
                        //获取验证码，此处触发后台去向用户发送一条短信
                        SMSSDK.getVerificationCode(country_num, user_name);
                        // The SMS result arrives later through eventHandler; this countdown runs
                        // on countDownTimer, whose ticks go to getCodeHandler instead of handler.
                        isStart = true;
                        mReSendTime = TIME;
                        countDownTimer.start();
                    } else if (register_type.equals("Email")) {
                        if (!TextUtil.isNull(user_name)) {

                            // A purpose of "register" sends the register type and "password" sends
                            // modifypassword; the countdown below starts either way, and
                            // writeVerifyCode's callbacks stop it if the request fails.
                            if (register_or_password.equals("register")) {
                                writeVerifyCode("register", mode_email);
                            } else if (register_or_password.equals("password")) {
                                writeVerifyCode("modifypassword", mode_email);
                            }
                            isStart = true;
                            mReSendTime = TIME;
                            // Restarts the self-reposting message-0 loop from TIME.
                            handler.sendEmptyMessage(0);
                        } else {
                            showShortToast(getResources().getString(R.string.register_verify_phone));
                        }


                    }
                }


                break;
            case R.id.tv_submit:

                // Disabled before the check; validate, the SMS callback or message 1 turns it back
                // on when the attempt fails.
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundResource(R.drawable.signup_pressed_bg);

                // Phone submits the typed code to the SMSSDK and leaves navigation to the
                // EVENT_SUBMIT_VERIFICATION_CODE callback, whereas Email checks the code locally
                // and navigates right here.
                if (register_type.equals("Phone")) {

                    //提交验证码，其中的code表示验证码，如“1357”
                    SMSSDK.submitVerificationCode(country_num, user_name, code);
                } else if (register_type.equals("Email")) {
                    if (validate()) {

                        if (!TextUtil.isNull(register_or_password)) {
                            if (register_or_password.equals("register")) {
                                Intent intent = new Intent(this, RegisterActivity.class);
                                intent.putExtra("user_name", user_name);
                                startActivity(intent);


                            } else if (register_or_password.equals("password")) {
                                Intent intent = new Intent(this, FindPwdActivity.class);
                                intent.putExtra("user_name", user_name);
                                startActivity(intent);


                            }
                        }


                    }
                }

                break;

            default:
                break;
        }
    }


    private EventHandler eventHandler = null;
    private String country_num;

    /**
     * Returns true only when the field is non-empty and equals the code stored under verify_code
     * by a successful email request. With "4821" stored, input "4821" passes, while "" or "482"
     * fails, re-enables submit, shows a toast and refocuses the field.
     */
    private boolean validate() {
        code = et_code.getText().toString();
        if (TextUtil.isNull(code)) {
            tv_submit.setEnabled(true);
            tv_submit.setBackgroundResource(R.drawable.signup_border);
            showShortToast(getResources().getString(R.string.register_verify_code));
            et_code.requestFocus();
            return false;
        }
        if (!code.equals(getInfoSP("verify_code"))) {
            tv_submit.setEnabled(true);
            tv_submit.setBackgroundResource(R.drawable.signup_border);
            showShortToast(getResources().getString(R.string.findpwd_verify_code_error));
            et_code.requestFocus();
            return false;
        }
        // On success, submit stays disabled and pressed-looking; onRestart re-enables it when the
        // user comes back.
        tv_submit.setEnabled(false);
        tv_submit.setBackgroundResource(R.drawable.signup_pressed_bg);
        return true;

    }


    /**
     * Fixed vendor value sent with every email code request.
     */
    private final String vendor = "VAVA Pet";

    /**
     * @param type 业务类型 register 或 modifypassword
     * @param mode 邮箱传我们的标识码 email
     */
    public void writeVerifyCode(final String type, final String mode) {

        HttpRichParamModel httpParams = null;
        // isZh picks the Chinese or the English parameter class; both receive the same user name,
        // type, mode and vendor.
        if (isZh().equals("zh")) {
            httpParams = new CheckParam(
                    user_name, type, mode, vendor);
        } else {
            httpParams = new CheckParamEn(
                    user_name, type, mode, vendor);
        }
        LiteHttpConfig.getLiteHttp().executeAsync(
                httpParams.setHttpListener(new HttpListener<MemberModel>() {
                    @Override
                    public void onSuccess(MemberModel data,
                                          Response<MemberModel> response) {
                        // An empty retCode leaves the screen untouched, so the countdown started
                        // by the click keeps running.
                        if (!TextUtil.isNull(data.jsondata.retCode)) {
                            //返回数据不为空
                            Log.i(TAG, data.jsondata.retCode);
                            // Only "0000" stores the returned content under verify_code for
                            // validate to compare against, and the countdown keeps running.
                            if (data.jsondata.retCode.equals("0000")) {
                                showShortToast(R.string.vericode_send);
                                setInfoSP("verify_code", data.jsondata.content);
                            } else if (data.jsondata.retCode.equals("1111")) {

                                Log.i(TAG, "data.jsondata.retCode=" + data.jsondata.retCode);
                                Log.i(TAG, "data.jsondata.retDesc=" + data.jsondata.retDesc);
                                // For "1111" the toast depends on the request type; the get-code
                                // button is then reset to idle in the same way as for any other
                                // code.
                                if(type.equals("modifypassword")){
                                    showShortToast(R.string.register_getcode_fail);
                                }else if(type.equals("register")){
                                    showShortToast(R.string.register_account_done_regis);
                                }


                                et_code.requestFocus();
                                ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
                                tv_get_code.setTextColor(getResources().getColor(R.color.white));
                                // Clearing isStart stops the message-0 loop at its next message,
                                // and mReSendTime goes back to TIME for the next countdown.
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

                    @Override
                    public void onFailure(HttpException e,
                                          Response<MemberModel> response) {
                        // A transport failure resets the get-code button just as an error code
                        // does, so the user can ask again at once.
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

    /**
     * 校验验证码
     */

    private void validateCode() {

        // 创建EventHandler对象
        eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {

                // Each view change in this callback is wrapped in runOnUiThread so that it runs on
                // the main thread, whichever thread the SDK calls back on.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showShortToast(R.string.verification_code_success);
                                // Same navigation as the Email submit branch, with the purpose
                                // choosing RegisterActivity or FindPwdActivity; submit stays
                                // disabled until onRestart.
                                if (!TextUtil.isNull(register_or_password)) {
                                    if (register_or_password.equals("register")) {
                                        Intent intent = new Intent(ValidateCodeActivity.this, RegisterActivity.class);
                                        intent.putExtra("user_name", user_name);
                                        startActivity(intent);


                                    } else if (register_or_password.equals("password")) {
                                        Intent intent = new Intent(ValidateCodeActivity.this, FindPwdActivity.class);
                                        intent.putExtra("user_name", user_name);
                                        startActivity(intent);

                                    }
                                }


                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(ValidateCodeActivity.this, "语音验证发送", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {

                        Log.i("test", "event == SMSSDK.EVENT_GET_VERIFICATION_CODE");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A sent code re-enables submit, so the user can enter it while
                                // the countdown is still running.
                                showShortToast(R.string.vericode_send);

                                tv_submit.setEnabled(true);
                                tv_submit.setBackgroundResource(R.drawable.signup_border);
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        Log.i("test", "test");
                        //返回支持发送验证码的国家列表
                    }
                } else {
                    Log.i("test", "result====" + result);
                    // On failure the SDK passes a Throwable as data, and its message is read as
                    // JSON with detail and status fields.
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();

                    throwable.printStackTrace();

                    Log.i("1234", "" + throwable.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });


                    //错误状态，throwable的getMessage()为包含detail和status的JSON
                    JSONObject json = null;
                    try {
                        json = new JSONObject(throwable.getMessage());
                        final String des = json.optString("detail");
                        final String status = json.optString("status");
                        // The UI reacts only when at least one of the two fields is present; JSON
                        // that has neither leaves the screen as it is.
                        if (!TextUtils.isEmpty(des) || !TextUtils.isEmpty(status)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any event other than a submit resets the get-code button
                                    // through getCodeFail, while a failed submit keeps the
                                    // countdown running so the user can retry with the same code.
                                    if (event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                        getCodeFail();
                                    }
                                    // Each listed status gets its own toast and re-enables submit;
                                    // for example, status 466 shows register_verify_code, while an
                                    // unlisted status such as 500 shows register_getcode_fail and
                                    // logs detail and status.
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


                        if (!TextUtils.isEmpty(status) && !status.equals("466") && !status.equals("468")) {
                            status.equals("603");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Error text that cannot be parsed falls back to message 1, which
                        // re-enables submit with the network-error toast.
                        handler.sendEmptyMessage(1);
                        Log.i("1234", "hahahha ");

                    }
                }

            }

        };
        SMSSDK.registerEventHandler(eventHandler);

    }

    /**
     * Cancels the Phone timer and puts the state back to idle right away, but repaints the button
     * 500 ms later through handler; onDestroy's removeCallbacksAndMessages drops that runnable if
     * the screen closes first.
     */
    private void getCodeFail() {
        Log.i("1234", "hahahha========================");
        if (countDownTimer != null) {

            countDownTimer.cancel();

        }

        et_code.requestFocus();
        mReSendTime = TIME;
        ll_get_code.setEnabled(true);
        isStart = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_purple);
                tv_get_code.setTextColor(getResources().getColor(R.color.white));

                tv_get_code.setText(getResources().getString(R.string.app_string_getcode));
            }
        }, 500);
    }

    /**
     * 倒计时内部类
     */
    private class GetCodeCountDownTimer extends CountDownTimer {
        /**
         * Built in init with TIME * 1000 ms and a 1000 ms interval.
         */
        public GetCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            Log.i(TAG, "millisUntilFinished / 1000====" + millisUntilFinished / 1000);
            // millisUntilFinished is only logged; the displayed value comes from mReSendTime, so
            // each tick just sends message 2.
            getCodeHandler.sendEmptyMessage(2);


        }

        @Override
        public void onFinish() {
            // Sends message 3 so that the final reset runs through getCodeHandler.
            getCodeHandler.sendEmptyMessage(3);
        }

    }

    Handler getCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 takes the same one-second step as handler's message 0 but does not repost,
            // because the timer supplies the next tick. From 61, the ticks show 60s down to 1s,
            // and the tick that finds 1 resets the button.
            if (msg.what == 2) {
                if (!isClose) {
                    if (isStart) {
                        if (mReSendTime > 1) {
                            ll_get_code.setBackgroundResource(R.drawable.register_sendcode_bg_gray);
                            tv_get_code.setTextColor(getResources().getColor(R.color.register_sendcode_gray));
                            mReSendTime--;
                            ll_get_code.setEnabled(false);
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
                // Message 3 ends the timer: it cancels it, re-enables submit and the get-code
                // button, and returns the countdown to TIME, whatever value mReSendTime had
                // reached.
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


}
