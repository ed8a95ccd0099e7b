/*
 * Runs the first step of sign-up or password reset by phone number or email. The mode comes from
 * the "register_or_password" intent extra, and the radio group sets register_type, which decides
 * the input field, the validation and the channel for the code. Tapping Next validates the input,
 * asks the server whether the account exists, then requests a code: through SMSSDK for phones,
 * with the result arriving in the registered EventHandler, or through an HTTP call for email. On
 * success it opens ValidateCodeEmailActivity. The Next button is disabled while a request runs,
 * re-enabled by the failure branches, and re-enabled again in onResume.
 */
package com.evvitro.rocki.app.activity.register.emailregister;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.evvitro.rocki.app.activity.register.country.CharacterParserUtil;
import com.evvitro.rocki.app.activity.register.country.CountrySortModel;
import com.evvitro.rocki.app.activity.register.country.GetCountryNameSort;
import com.evvitro.rocki.app.activity.register.register.CountryActivity;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.CheckAccountRegisterParam;
import com.evvitro.rocki.app.net.api.CheckParam;
import com.evvitro.rocki.app.net.api.foreign.CheckAccountRegisterParamEn;
import com.evvitro.rocki.app.net.api.foreign.CheckParamEn;
import com.evvitro.rocki.app.net.model.MemberModel;
import com.evvitro.rocki.app.net.model.SystemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号、邮箱注册/重置密码
 */
public class RegisterEmailNumCountryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "RegisterNumCountryActivity";
    // 国家列表
    private List<CountrySortModel> mAllCountryList;
    // 标题栏
    private RelativeLayout rl_left_button;
    private ImageView img_left_button;
    private TextView tv_title;
    private TextView tv_next;

    // 用户名输入框
    private EditText et_user_name;
    /**
     * Expected to be "register" or "password". Null or empty leaves the title unchanged and makes
     * goNext stop after validation. Any other value matches neither branch.
     */
    private String register_or_password = "";
    /**
     * Copied from the active input field only when Next is tapped. The async callbacks and the
     * next screen read this value, so they see the text as it was at the last tap.
     */
    private String user_name = "";
    // 国家汉语拼音转换
    private GetCountryNameSort countryChangeUtil;
    private CharacterParserUtil characterParserUtil;
    /**
     * Created and registered in validateCode. onDestroy unregisters this same reference, so it
     * must not be replaced after registration.
     */
    private EventHandler eventHandler;
    /**
     * Dial code passed to SMSSDK.getVerificationCode and forwarded as "country_num". It starts as
     * the text the layout shows and is refreshed after each country pick.
     */
    private String contentString;
    private RadioGroup rg_register_type;
    private RadioButton rb_phone, rb_email;
    private LinearLayout ll_email_layout, ll_phone_layout;
    private EditText edit_username_email;
    private String beforText = null;
    /**
     * Either "Email" or "Phone", compared with case-sensitive equals everywhere. It starts as
     * Email and is changed only by onCheckedChanged.
     */
    private String register_type = "Email";
    /**
     * Passed as the mode argument of writeVerifyCode on the email path.
     */
    private String mode_email = "email";
    /**
     * Sent with every email code request as the fourth CheckParam argument.
     */
    private final String vendor = "segopet";
    /**
     * Set in onDestroy so a late email-code success does not show a toast or start an activity for
     * a finished screen.
     */
    private boolean isDestroy = false;

    /**
     * Tapping this row opens CountryActivity with request code 12.
     */
    RelativeLayout relative_choseCountry;

    /**
     * editText_countryNum is the source that contentString is read back from.
     */
    TextView editText_countryNum, tv_countryName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null without it.
        setContentView(R.layout.activity_register_country_and_num_email);
        // 获取注册类型
        register_or_password = getIntent().getStringExtra("register_or_password");
        Log.i(TAG, "register_or_password==========" + register_or_password);
        // Order matters: initView binds views and creates the helpers and list that init and
        // initCountryList use. initEvents needs the bound views. init calls validateCode, which
        // registers the SMSSDK handler.
        initView();
        initEvents();
        init();
        initCountryList();
        setListener();
    }

    /**
     * Besides binding the views, it creates the country list and the pinyin helpers before
     * initCountryList fills the list.
     */
    private void initView() {
        rl_left_button = (RelativeLayout) findViewById(R.id.rl_left_button);
        img_left_button = (ImageView) findViewById(R.id.img_left_button);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_user_name = (EditText) findViewById(R.id.edit_username);


        rg_register_type = (RadioGroup) findViewById(R.id.rg_register_type);
        rb_phone = (RadioButton) findViewById(R.id.rb_phone);
        rb_email = (RadioButton) findViewById(R.id.rb_email);
        ll_email_layout = (LinearLayout) findViewById(R.id.ll_email_layout);
        ll_phone_layout = (LinearLayout) findViewById(R.id.ll_phone_layout);
        edit_username_email = (EditText) findViewById(R.id.edit_username_email);

        relative_choseCountry = (RelativeLayout) findViewById(R.id.rala_chose_country);
        editText_countryNum = (TextView) findViewById(R.id.edt_chosed_country_num);
        tv_countryName = (TextView) findViewById(R.id.tv_chosed_country);

        mAllCountryList = new ArrayList<CountrySortModel>();
        countryChangeUtil = new GetCountryNameSort();
        characterParserUtil = new CharacterParserUtil();

    }

    private void initEvents() {
        rl_left_button.setOnClickListener(new LeftOnClickListener());
        tv_next.setOnClickListener(new NextOnClickListener());
        rg_register_type.setOnCheckedChangeListener(this);
    }

    private void init() {
        // Resets the mode to Email regardless of the field's initial value, so the email field is
        // read on Next unless the phone button is later checked.
        register_type="Email";
        img_left_button.setVisibility(View.VISIBLE);
        // The title changes only for the two known modes; otherwise the layout's default title
        // stays.
        if (!TextUtil.isNull(register_or_password)) {
            if (register_or_password.equals("register")) {
                tv_title.setText(getResources().getString(R.string.register_title));
            } else if (register_or_password.equals("password")) {
                tv_title.setText(getResources().getString(R.string.findpwd_title));
            }
        }
        // Takes the dial code the layout shows by default, so the phone path has a code even if
        // the user never opens the picker.
        contentString = editText_countryNum.getText().toString();
        // 注册或者忘记密码的操作事件
        validateCode();

    }

    /**
     * Builds sortable country entries from a string array whose items have the form name*code. For
     * example "X*86" gives name "X" and code "86". An item with no '*' makes country[1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private void initCountryList() {
        String[] countryList = getResources().getStringArray(R.array.country_code_list_ch);
        for (String countryStr : countryList) {
            // The asterisk is escaped because split takes a regex and a bare "*" is not a valid
            // pattern.
            String[] country = countryStr.split("\\*");
            String countryName = country[0];
            String countryNumber = country[1];
            // 汉字转换成拼音
            String sortKey = characterParserUtil.getSelling(countryName);
            CountrySortModel sortModel = new CountrySortModel(countryName, countryNumber, sortKey);
            String sortLetter = countryChangeUtil.getSortLetterBySortKey(sortKey);
            // When no letter can be derived from the pinyin key, it retries with the raw name.
            if (sortLetter == null) {
                sortLetter = countryChangeUtil.getSortLetterBySortKey(countryName);
            }
            sortModel.sortLetters = sortLetter;
            mAllCountryList.add(sortModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume>>>>>>>>>>>>>>>");
        // Re-enables Next after the screen comes back, for example from ValidateCodeEmailActivity.
        // The email success path leaves the button disabled.
        tv_next.setEnabled(true);
        tv_next.setBackgroundResource(R.drawable.signup_border);


    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause>>>>>>>>>>>>>>>");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked by writeVerifyCode's success callback, which may arrive after the activity is
        // gone.
        isDestroy = true;
        Log.i(TAG, "onDestroy>>>>>>>>>>>>>>>");
        // Stops SMSSDK from calling afterEvent on this destroyed activity. It uses the handler
        // registered in validateCode.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkID) {
        // The selected button gets the purple background, the white icon and white text. The other
        // button gets the gray background, the black icon and the app text color. Only the
        // matching input layout stays visible.
        if (rb_phone.getId() == checkID) {
            register_type = "Phone";
            rb_phone.setBackground(getResources().getDrawable(R.drawable.registernum_radiobutton_bg_purple));
            Drawable phone = getResources().getDrawable(R.drawable.registernum_phone_whrite);
            rb_phone.setCompoundDrawablesWithIntrinsicBounds(phone, null, null, null);//画在左边
            rb_phone.setTextColor(getResources().getColor(R.color.white));

            rb_email.setBackground(getResources().getDrawable(R.drawable.registernum_radiobutton_bg_gray));
            Drawable email = getResources().getDrawable(R.drawable.registernum_email_black);
            rb_email.setCompoundDrawablesWithIntrinsicBounds(email, null, null, null);//画在左边
            rb_email.setTextColor(getResources().getColor(R.color.app_textcolor));

            ll_phone_layout.setVisibility(View.VISIBLE);
            ll_email_layout.setVisibility(View.GONE);

        }
        // This is a separate if, not an else-if, so an id matching neither button changes nothing.
        if (rb_email.getId() == checkID) {
            register_type = "Email";
            Log.i("register_type","register_type=========="+register_type);
            rb_email.setBackground(getResources().getDrawable(R.drawable.registernum_radiobutton_bg_purple));
            Drawable email = getResources().getDrawable(R.drawable.registernum_email_whrite);
            rb_email.setCompoundDrawablesWithIntrinsicBounds(email, null, null, null);//画在左边
            rb_email.setTextColor(getResources().getColor(R.color.white));

            rb_phone.setBackground(getResources().getDrawable(R.drawable.registernum_radiobutton_bg_gray));
            Drawable phone = getResources().getDrawable(R.drawable.registernum_phone_black);
            rb_phone.setCompoundDrawablesWithIntrinsicBounds(phone, null, null, null);//画在左边
            rb_phone.setTextColor(getResources().getColor(R.color.app_textcolor));

            ll_email_layout.setVisibility(View.VISIBLE);
            ll_phone_layout.setVisibility(View.GONE);

        }
    }

    private class LeftOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Only closes this screen. Any request in flight still calls back later.
            finish();
        }
    }

    private class NextOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Reads only the field that belongs to the current mode, so text typed in the hidden
            // field is ignored.
            if (register_type.equals("Phone")) {
                user_name = et_user_name.getText().toString();
            } else if (register_type.equals("Email")) {
                user_name = edit_username_email.getText().toString();
            }
            Log.i(TAG, "user_name==========" + user_name);
            goNext();
        }
    }


    private void setListener() {

        relative_choseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(RegisterEmailNumCountryActivity.this, CountryActivity.class);
                // Request code 12 must match the check in onActivityResult.
                startActivityForResult(mIntent, 12);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or any other request, leaves the previous country unchanged.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String countryName = extras.getString("countryName");
            String countryNumber = extras.getString("countryNumber");
            editText_countryNum.setText(countryNumber);

            Log.i(TAG, countryNumber);
            tv_countryName.setText(countryName);
            // Re-reads the code from the view so the SMS request and the next screen use the
            // picked code, not the default.
            contentString = editText_countryNum.getText().toString();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goNext() {
        // The button is disabled only after validation passes. Failed validation leaves it usable
        // for another try.
        if (validate()) {
            if (!TextUtil.isNull(register_or_password)) {
                // The disabled state and pressed background block repeat taps. Each check
                // callback's failure branch restores them.
                tv_next.setEnabled(false);
                tv_next.setBackgroundResource(R.drawable.signup_pressed_bg);

                Log.i(TAG, "register_or_password==========" + register_or_password);
                // Both branches call the same account-check endpoint but read its "0000" result in
                // opposite ways.
                if (register_or_password.equals("register")) {
                    // 注册验证帐号是否注册过，然后验证码
                    checkAccount();
                } else if (register_or_password.equals("password")) {
                    // 验证帐号是否存在，然后获取验证码
                    checkAccountForgetpassword();
                }

            }
        }
    }

    /**
     * 获取验证码前验证输入框 用户名是否规范
     **/
    private boolean validate() {

        // Empty input shows the prompt for the current mode, focuses that field and returns false.
        // A mode that is neither value also returns false.
        if (TextUtil.isNull(user_name)) {
            if (register_type.equals("Phone")) {
                tv_next.setEnabled(true);
                showShortToast(getResources().getString(R.string.findpwd_phone));
                et_user_name.requestFocus();
                return false;
            } else if (register_type.equals("Email")) {
                tv_next.setEnabled(true);
                showShortToast(getResources().getString(R.string.findpwd_email));
                edit_username_email.requestFocus();
                return false;
            }
            return false;
        } else {
            // 手机验证
            if (register_type.equals("Phone")) {
                // A phone number only has to pass TextUtil.isNumeric here. No length or country
                // rule is applied in this method.
                if (!TextUtil.isNumeric(user_name)) {
                    showShortToast(getResources().getString(R.string.register_format_phone));
                    return false;
                } else {
                    return true;
                }
                // 邮箱验证
            } else if (register_type.equals("Email")) {
                // Email format is judged entirely by TextUtil.isEmail.
                if (!TextUtil.isEmail(user_name)) {
                    showShortToast(getResources().getString(R.string.register_format_email));
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 注册->验证帐号是否注册过
     **/
    private void checkAccount() {
        // The dialog stays up on the success path until the code request finishes, and the
        // code-sending callbacks dismiss it.
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel heepmodel;
        // isZh() decides whether the Chinese or the foreign parameter class builds the request.
        // Both receive only user_name.
        if (isZh().equals("zh")) {
            heepmodel = new CheckAccountRegisterParam(user_name);
        } else {
            heepmodel = new CheckAccountRegisterParamEn(user_name);
        }
        LiteHttpConfig.getLiteHttp().executeAsync(heepmodel.setHttpListener(new HttpListener<SystemModel>() {
            @Override
            public void onSuccess(SystemModel data, Response<SystemModel> response) {
                if (!TextUtil.isNull(data.jsondata.retCode)) {

                    Log.i(TAG, "data.jsondata.retCode====" + data.jsondata.retCode + "===data.jsondata.retDec===" + data.jsondata.retDesc);
                    // In sign-up, "0000" means the account already exists, so the flow stops with
                    // a message and the button is restored. Any other non-empty code moves on to
                    // sendCode.
                    if (data.jsondata.retCode.equals("0000")) {
                        // 注册过此帐号
                        dismissLoadingDialog();
                        showShortToast(R.string.register_account_done_regis);
                        tv_next.setEnabled(true);
                        tv_next.setBackgroundResource(R.drawable.signup_border);
                    } else {
                        // 如果没注册过此帐号，就向服务器发送验证码,然后跳转到验证码界面
                        sendCode();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<SystemModel> response) {
                // A network failure restores the button and dismisses the dialog before showing
                // the generic network error.
                tv_next.setEnabled(true);
                tv_next.setBackgroundResource(R.drawable.signup_border);
                dismissLoadingDialog();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }


        }));
    }

    /**
     * 忘记密码->验证帐号是否注册过
     **/
    private void checkAccountForgetpassword() {
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel heepmodel;
        // Same request as checkAccount, chosen by locale in the same way.
        if (isZh().equals("zh")) {
            heepmodel = new CheckAccountRegisterParam(user_name);
        } else {
            heepmodel = new CheckAccountRegisterParamEn(user_name);
        }

        LiteHttpConfig.getLiteHttp().executeAsync(heepmodel.setHttpListener(new HttpListener<SystemModel>() {
            @Override
            public void onSuccess(SystemModel data, Response<SystemModel> response) {
                if (!TextUtil.isNull(data.jsondata.retCode)) {
                    Log.i(TAG, "data.jsondata.retCode====" + data.jsondata.retCode + "===data.jsondata.retDec===" + data.jsondata.retDesc);
                    // For a reset, "0000" means the account exists, so a code is sent. Any other
                    // non-empty code means it does not exist, and the flow stops.
                    if (data.jsondata.retCode.equals("0000")) {
                        sendCode();
                    } else {
                        dismissLoadingDialog();
                        // 没有注册过的此帐号
                        showShortToast(R.string.register_account_not_regis);
                        tv_next.setEnabled(true);
                        tv_next.setBackgroundResource(R.drawable.signup_border);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<SystemModel> response) {
                // Failure handling matches checkAccount: the button is restored, the dialog closes
                // and the network error is shown.
                tv_next.setEnabled(true);
                tv_next.setBackgroundResource(R.drawable.signup_border);
                dismissLoadingDialog();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }


        }));
    }

    private void sendCode() {
        // The phone path is asynchronous. Its outcome arrives only through
        // eventHandler.afterEvent, and the dialog stays up until then.
        if (register_type.equals("Phone")) {
            SMSSDK.getVerificationCode(contentString, user_name);
        } else if (register_type.equals("Email")) {
            Log.i("", "================sendCode");
            // Maps the screen mode to the server's type string: "register" stays "register" and
            // "password" becomes "modifypassword".
            if (register_or_password.equals("register")) {

                writeVerifyCode("register", mode_email);

            } else if (register_or_password.equals("password")) {
                writeVerifyCode("modifypassword", mode_email);
            }
        }
    }


    private void validateCode() {
        // afterEvent is not assumed to run on the main thread, so every UI change inside it goes
        // through runOnUiThread or the Handler.
        eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                // On success it branches by event type. Only a completed code request moves the
                // flow forward, and a submit event is ignored here.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    switch (event) {
                        case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE:
                            break;
                        case SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE:
                            // 语音验证
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterEmailNumCountryActivity.this, "语音验证发送", Toast.LENGTH_SHORT).show();
                                }
                            });

                            break;
                        // After the SMS code is requested, it closes the dialog, confirms with a
                        // toast and opens the next screen. That screen receives the number, the
                        // dial code, the mode and the type.
                        case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                            // 短信验证码
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (waitDialog != null && waitDialog.isShowing()) {
                                        dismissLoadingDialog();
                                    }
                                    showShortToast(R.string.vericode_send);
                                    Intent intent = new Intent(RegisterEmailNumCountryActivity.this, ValidateCodeEmailActivity.class);
                                    intent.putExtra("user_name", user_name);
                                    intent.putExtra("country_num", contentString);
                                    intent.putExtra("register_or_password", register_or_password);
                                    intent.putExtra("register_type", register_type);

                                    startActivity(intent);
                                }
                            });
                            // 页面跳转到下一个界面
                            break;
                        case SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES:
                            Log.i("test", "test");
                            break;
                    }
                } else {
                    // On failure the SDK passes a Throwable whose message is parsed as JSON with
                    // "detail" and "status" fields.
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    throwable.printStackTrace();
                    Log.i("1234", throwable.toString());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                    JSONObject obj;
                    try {
                        obj = new JSONObject(throwable.getMessage());
                        final String des = obj.optString("detail");
                        final String status = obj.optString("status");
                        // optString returns "" for missing keys. So with only "detail" present,
                        // status is "" and the generic register_getcode_fail message is shown.
                        if (!TextUtils.isEmpty(des) || !TextUtils.isEmpty(status)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (waitDialog != null && waitDialog.isShowing()) {
                                        dismissLoadingDialog();
                                    }
                                    tv_next.setEnabled(true);
                                    tv_next.setBackgroundResource(R.drawable.signup_border);
                                    // Each listed status string selects its own string resource,
                                    // and unmatched statuses fall back to register_getcode_fail.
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

                        // This block only mirrors the status checks and performs no action.
                        if (!TextUtils.isEmpty(status)) {
                            if (status.equals("466")) {
                                //验证码错误
                            } else if (status.equals("468")) {
                                // 验证码错误
                            } else if (status.equals("603")) {
                                // 手机号格式错误
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A message that is not JSON goes to the main-thread handler, which
                        // restores the UI and shows the network error.
                        handler.sendEmptyMessage(0);
                        Log.i("1234", "hahahha ");
                    }
                }
            }
        };
        // It is registered once from init. Events for any SMSSDK request made by this activity
        // arrive here until onDestroy.
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * It is created during construction on the main thread, so handleMessage runs there. The
     * message's what value is ignored, and any message triggers the reset.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (waitDialog != null && waitDialog.isShowing()) {
                dismissLoadingDialog();
            }
            tv_next.setEnabled(true);
            tv_next.setBackgroundResource(R.drawable.signup_border);
            showShortToast(getResources().getString(R.string.app_string_neterror));
        }
    };

    // 向服务器获得验证码
    public void writeVerifyCode(final String type, String mode) {
        // The locale picks the parameter class. The request carries user_name, the server type
        // ("register" or "modifypassword"), the mode and the vendor.
        HttpRichParamModel heepmodel;
        if (isZh().equals("zh")) {
            heepmodel = new CheckParam(user_name, type, mode, vendor);
        } else {
            heepmodel = new CheckParamEn(user_name, type, mode, vendor);
        }
        LiteHttpConfig.getLiteHttp().executeAsync(heepmodel.setHttpListener(new HttpListener<MemberModel>() {
            @Override
            public void onSuccess(MemberModel data, Response<MemberModel> response) {
                if (!TextUtil.isNull(data.jsondata.retCode)) {
                    Log.i(TAG, "data.jsondata.retCode======" + data.jsondata.retCode);
                    // On "0000" it dismisses the dialog, returns early if destroyed, stores the
                    // returned content under "verify_code" through setInfoSP and opens the next
                    // screen. No country_num extra is added on this path.
                    if (data.jsondata.retCode.equals("0000")) {
                        // 请求成功
                        if (waitDialog != null && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        if (isDestroy) {
                            return;
                        }
                        // 验证码请求成功
                        // 页面跳转到下一个界面
                        showShortToast(R.string.vericode_send);
                        setInfoSP("verify_code", data.jsondata.content);
                        Intent intent = new Intent(RegisterEmailNumCountryActivity.this, ValidateCodeEmailActivity.class);
                        intent.putExtra("user_name", user_name);
                        intent.putExtra("register_or_password", register_or_password);
                        intent.putExtra("register_type", register_type);
                        startActivity(intent);
                    } else if (data.jsondata.retCode.equals("1111")) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        tv_next.setEnabled(true);
                        tv_next.setBackgroundResource(R.drawable.signup_border);
                        if (type.equals("modifypassword")) {
                            // 重置密码
                            showShortToast(R.string.register_getcode_fail);
                        } else if (type.equals("register")) {
                            // 注册
                            showShortToast(R.string.register_account_done_regis);
                        }
                    } else {
                        // 请求失败
                        if (waitDialog != null && waitDialog.isShowing()) {
                            // Any other non-empty code restores the button and shows the generic
                            // code-request failure.
                            dismissLoadingDialog();
                        }
                        tv_next.setEnabled(true);
                        tv_next.setBackgroundResource(R.drawable.signup_border);
                        showShortToast(R.string.register_getcode_fail);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<MemberModel> response) {
                // A transport failure gets the same reset as the other failure branches, plus the
                // network error message.
                if (waitDialog != null && waitDialog.isShowing()) {
                    dismissLoadingDialog();
                }
                tv_next.setEnabled(true);
                tv_next.setBackgroundResource(R.drawable.signup_border);
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }
        }));
    }
}
