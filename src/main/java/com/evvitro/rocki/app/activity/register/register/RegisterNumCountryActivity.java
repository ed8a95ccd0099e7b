/*
 * Collects a phone number (with a country dial code) or an email address, checks with the server
 * whether that account exists, and then requests a verification code, through SMSSDK for phones or
 * through the server for email. onCreate reads the "register_or_password" extra, binds the views,
 * registers an SMSSDK event handler and fills a country list. A Next click copies the visible
 * input into user_name, validate() checks its format, and then checkAccount or
 * checkAccountForgetpassword asks the server about the account. Their result may call sendCode,
 * whose outcome arrives either in the SMSSDK handler or in the writeVerifyCode listener; both open
 * ValidateCodeActivity. The fields user_name, register_type, contentString and
 * register_or_password carry state between these steps, and tv_next is disabled while a request
 * runs and re-enabled on its failure paths.
 */
package com.evvitro.rocki.app.activity.register.register;

import android.content.Intent;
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
 * 手机号注册
 */
public class RegisterNumCountryActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener{

	private TextView tv_title;
	private TextView tv_next;
	private RelativeLayout rl_left_button;// 基层上方左侧按钮
	private ImageView img_left_button;// 基层上方左侧按钮

	private EditText et_user_name;// 用户名,获取验证码
	private TextView editText_countryNum;// 国家区号区号

	private RelativeLayout relative_choseCountry;// 选择国家

	// 注册类型选择:电话/邮箱
	private RadioButton rb_phone,rb_email;
	private RadioGroup rg_register_type;
	private LinearLayout ll_phone_layout,ll_email_layout;
	private EditText edit_username_email;
	private TextView tv_countryName;
	// 国家列表
	private List<CountrySortModel> mAllCountryList;
	private CharacterParserUtil characterParserUtil;
	private GetCountryNameSort countryChangeUtil;

	/**
	 * Dial code shown in editText_countryNum. It is read once in init, so it starts as the
	 * layout's default text, and read again after a country is picked. sendCode passes it to
	 * SMSSDK.getVerificationCode as the country code.
	 */
	private String contentString;//国家区号

	/**
	 * Holds "register" or "password" from the intent, or null when the extra is absent. init and
	 * goNext check it with TextUtil.isNull, so a null value leaves the default title and makes
	 * Next send nothing.
	 */
	private String register_or_password = "";//判断是忘记密码还是注册
	private String user_name = "";//用户名
	private String beforText = null;
	/**
	 * Either "Phone" or "Email". It decides which EditText feeds user_name, which checks
	 * validate() applies and which channel sendCode uses.
	 */
	private String register_type = "";//注册类型

	/**
	 * Created in validateCode, registered with SMSSDK during init and unregistered in onDestroy.
	 */
	private EventHandler eventHandler;
	private final String TAG = "RegisterNumCountryActivity";
	private String mode_email = "email";
	private final String vendor = "VAVA Pet";
	/**
	 * Set in onDestroy. The writeVerifyCode success callback checks it so that it shows no toast
	 * and starts no activity once this screen is destroyed.
	 */
	private boolean isDestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_country_and_num);

		register_or_password = getIntent().getStringExtra("register_or_password");
		Log.i(TAG, "register_or_password==========" + register_or_password);

		// Order matters here. initView must run first because initEvents, init and setListener all
		// use the views it binds. init also registers the SMSSDK handler before any code can be
		// requested.
		initView();
		initEvents();
		init();
		initCountryList();
		setListener();
	}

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

		// 选择国家号码
		relative_choseCountry = (RelativeLayout) findViewById(R.id.rala_chose_country);
		editText_countryNum = (TextView) findViewById(R.id.edt_chosed_country_num);
		tv_countryName = (TextView) findViewById(R.id.tv_chosed_country);
		// Filled by initCountryList. The helpers built on the next lines are used there to compute
		// the sort keys.
		mAllCountryList = new ArrayList<>();
		countryChangeUtil = new GetCountryNameSort();
		characterParserUtil = new CharacterParserUtil();

	}

	private void initEvents() {
		rl_left_button.setOnClickListener(new LeftOnClickListener());
		tv_next.setOnClickListener(new NextOnClickListener());
		rg_register_type.setOnCheckedChangeListener(this);
	}



	// 控件的属性初始化及监听设置
	private void init() {
		register_type = "Phone";
		img_left_button.setVisibility(View.VISIBLE);

		if (!TextUtil.isNull(register_or_password)) {
			if (register_or_password.equals("register")) {
				tv_title.setText(getResources().getString(R.string.register_title));
			}else if(register_or_password.equals("password")){
				tv_title.setText(getResources().getString(R.string.findpwd_title));
			}
		}
		// Takes the dial code the layout shows by default, so a phone code can be requested
		// without opening the country picker.
		contentString = editText_countryNum.getText().toString();
		validateCode();
	}

	/**
	 * 获取数据
	 */
	private void initCountryList() {
		String[] array = getResources().getStringArray(R.array.country_code_list_ch);
		for (String s : array) {
			// "\\" + "*" builds the regex "\*", which matches a literal asterisk because "*" alone
			// is a regex quantifier. For example, "name*code" splits into country[0] = name and
			// country[1] = code. An entry with no asterisk throws ArrayIndexOutOfBoundsException
			// on the next line.
			String[] country = s.split("\\" + "*");
			String name = country[0];
			String code = country[1];
			String sort = characterParserUtil.getSelling(name);
			CountrySortModel sortModel = new CountrySortModel(name, code, sort);
			// The sort letter comes from the key that getSelling produced. If that gives null, the
			// raw name is tried instead.
			String sortLetter = countryChangeUtil.getSortLetterBySortKey(sort);
			if (sortLetter == null) {
				sortLetter = countryChangeUtil.getSortLetterBySortKey(name);
			}
			sortModel.sortLetters = sortLetter;
			mAllCountryList.add(sortModel);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume>>>>>>>>>>>>>>>");
		// Re-enables Next on every resume. This includes coming back from ValidateCodeActivity,
		// which was started while the button was still disabled.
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
		isDestroy = true;
		Log.i(TAG, "onDestroy>>>>>>>>>>>>>>>");
		/**短信回调接口注销*/
		SMSSDK.unregisterEventHandler(eventHandler);
	}

	/*---------------------------------------------------按钮事件-----------------------------------------------*/
	// 左上角按钮监听
	private class LeftOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Handles the empty message sent from the SMSSDK error path when the error text is not JSON.
	 * The field is created when the activity is constructed, so the handler is bound to the main
	 * looper and may touch views. It closes the dialog, restores Next and shows the network error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != waitDialog && waitDialog.isShowing()) {
				dismissLoadingDialog();
			}
			tv_next.setEnabled(true);
			tv_next.setBackgroundResource(R.drawable.signup_border);
			showShortToast(RegisterNumCountryActivity.this.getResources()
					.getString(R.string.app_string_neterror));

		}
	};


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The two checks are independent, and each one restyles both buttons and swaps which input
		// layout is visible. user_name is not cleared here; it is read again from the matching
		// field on the next click.
		if (rb_phone.getId() == checkedId) {
			register_type = "Phone";
			rb_phone.setBackground(getResources().getDrawable(R.drawable.registernum_radiobutton_bg_purple));
			rb_phone.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.registernum_phone_whrite), null, null, null);
			rb_phone.setTextColor(getResources().getColor(R.color.white));
			rb_email.setBackground(getResources().getDrawable(R.drawable.registernum_radiobutton_bg_gray));
			rb_email.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.registernum_email_black), null, null, null);
			rb_email.setTextColor(getResources().getColor(R.color.app_textcolor));
			ll_phone_layout.setVisibility(View.VISIBLE);
			ll_email_layout.setVisibility(View.GONE);
		}
		if (rb_email.getId() == checkedId) {
			register_type = "Email";
			Log.i("register_type","register_type==========" + register_type);
			rb_email.setBackground(getResources().getDrawable(R.drawable.registernum_radiobutton_bg_purple));
			rb_email.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.registernum_email_whrite), null, null, null);
			rb_email.setTextColor(getResources().getColor(R.color.white));
			rb_phone.setBackground(getResources().getDrawable(R.drawable.registernum_radiobutton_bg_gray));
			rb_phone.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.registernum_phone_black), null, null, null);
			rb_phone.setTextColor(getResources().getColor(R.color.app_textcolor));
			ll_email_layout.setVisibility(View.VISIBLE);
			ll_phone_layout.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		// 国家和区号选择提交按钮
		relative_choseCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisterNumCountryActivity.this, CountryActivity.class);
				// The request code 12 must match the check in onActivityResult, or the picked
				// country is ignored.
				startActivityForResult(intent, 12);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK reply to request 12 is read. data and its extras are used without a
		// null check in that case.
		if (requestCode == 12
				&& resultCode == RegisterNumCountryActivity.RESULT_OK) {
			// 国家和区号选择的返回值
			Bundle bundle = data.getExtras();
			String countryname = bundle.getString("countryName");
			String countrynum = bundle.getString("countryNumber");
			editText_countryNum.setText(countrynum);
			Log.i(TAG, countrynum);
			tv_countryName.setText(countryname);
			// 获取国家区号
			contentString = editText_countryNum.getText().toString();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 下一步按钮监听
	private class NextOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only the input for the current register_type is read. If register_type is neither
			// value, user_name keeps its previous content.
			if (register_type.equals("Phone")) {
				user_name = et_user_name.getText().toString();
			}else if (register_type.equals("Email")){
				user_name = edit_username_email.getText().toString();
			}
			Log.i(TAG,"user_name==========" + user_name);
			goNext();
		}
	}

	//点击下一步按钮;注册获取验证码
	private void goNext() {
		// The button is disabled only after validation passes. A rejected input leaves it usable
		// so the user can correct it.
		if (validate()) {

			if (!TextUtil.isNull(register_or_password)) {
				tv_next.setEnabled(false);
				tv_next.setBackgroundResource(R.drawable.signup_pressed_bg);

				Log.i(TAG, "register_or_password==========" + register_or_password);
				if (register_or_password.equals("register")) {
					checkAccount();
				}else if (register_or_password.equals("password")) {
					checkAccountForgetpassword();
				}
			}
		}
	}


	// 输入检测
	private boolean validate() {
		// 空值检查
		if (TextUtil.isNull(user_name)) {
			// An empty input shows a prompt for the current type and moves focus to that field.
			// The format check below is then skipped.
			if (register_type.equals("Phone")) {
				tv_next.setEnabled(true);
				showShortToast(getResources().getString(
						R.string.findpwd_phone));
				et_user_name.requestFocus();
				return false;
			}else if (register_type.equals("Email")){
				tv_next.setEnabled(true);
				showShortToast(getResources().getString(
						R.string.findpwd_email));
				edit_username_email.requestFocus();
				return false;
			}
		}
		// Phone input must pass TextUtil.isNumeric and email input must pass TextUtil.isEmail. For
		// example, "138a" fails the numeric check and shows register_format_phone. Any other
		// register_type falls through and returns false.
		if (register_type.equals("Phone")) {
			// 账号格式检查
			if (TextUtil.isNumeric(user_name)) {
				return true;
			} else {
				showShortToast(getResources()
						.getString(R.string.register_format_phone));
				return false;
			}
		}else if (register_type.equals("Email")){
			if (TextUtil.isEmail(user_name)) {
				return true;
			} else {
				showShortToast(getResources()
						.getString(R.string.register_format_email));
			}
		}
		return false;
	}

	// 1发送验证码前1判断用户名与密码是否存在
	private void checkAccount() {
		showLoadingDialog(getString(R.string.app_string_wait));
		HttpRichParamModel para = null;
		// isZh() picks the request parameter class. Both classes carry only user_name.
		if (isZh().equals("zh")) {
			// no register code fourth step : judge whether username and password are register
			para = new CheckAccountRegisterParam(user_name);
		} else {
			para = new CheckAccountRegisterParamEn(user_name);
		}
		LiteHttpConfig.getLiteHttp().executeAsync(
				para.setHttpListener(new HttpListener<SystemModel>() {
					@Override
					public void onSuccess(
							SystemModel data,
							Response<SystemModel> response) {

						if (!TextUtil
								.isNull(data.jsondata.retCode)) {
							Log.i(TAG,"data.jsondata.retCode====" + data.jsondata.retCode +
									"===data.jsondata.retDec===" + data.jsondata.retDesc);
							// When registering, retCode "0000" shows register_account_done_regis
							// and stops. Any other non-empty code goes on to sendCode with the
							// loading dialog still open; the SMSSDK handler or writeVerifyCode
							// closes it later.
							if (data.jsondata.retCode
									.equals("0000")) {
								dismissLoadingDialog();
								showShortToast(R.string.register_account_done_regis);
								tv_next.setEnabled(true);
								tv_next.setBackgroundResource(R.drawable.signup_border);
							} else {
								sendCode();
							}
						}
					}

					@Override
					public void onFailure(HttpException e,
										  Response<SystemModel> response) {
						// A transport failure restores Next and closes the dialog, so the user can
						// try again.
						tv_next.setEnabled(true);
						tv_next.setBackgroundResource(R.drawable.signup_border);
						dismissLoadingDialog();
						showShortToast(RegisterNumCountryActivity.this.getResources()
								.getString(R.string.app_string_neterror));
					}
				}));
	}

	private void checkAccountForgetpassword() {
		showLoadingDialog(getString(R.string.app_string_wait));
		HttpRichParamModel para = null;
		if (isZh().equals("zh")) {
			// no register code fourth step : judge whether username and password are register
			para = new CheckAccountRegisterParam(user_name);
		} else {
			para = new CheckAccountRegisterParamEn(user_name);
		}

		LiteHttpConfig.getLiteHttp().executeAsync(
				para.setHttpListener(new HttpListener<SystemModel>() {
					@Override
					public void onSuccess(
							SystemModel data,
							Response<SystemModel> response) {

						if (!TextUtil
								.isNull(data.jsondata.retCode)) {
							Log.i(TAG,"data.jsondata.retCode====" + data.jsondata.retCode +
							"===data.jsondata.retDec===" + data.jsondata.retDesc);
							// This reverses checkAccount for the forgot-password flow. "0000" is
							// treated as an existing account and a code is sent; any other code
							// shows register_account_not_regis and restores Next.
							if (data.jsondata.retCode
									.equals("0000")) {
								sendCode();
							} else {
								dismissLoadingDialog();
								showShortToast(R.string.register_account_not_regis);
								tv_next.setEnabled(true);
								tv_next.setBackgroundResource(R.drawable.signup_border);
							}
						}
					}

					@Override
					public void onFailure(HttpException e,
										  Response<SystemModel> response) {
						tv_next.setEnabled(true);
						tv_next.setBackgroundResource(R.drawable.signup_border);
						dismissLoadingDialog();
						showShortToast(RegisterNumCountryActivity.this.getResources()
								.getString(R.string.app_string_neterror));
					}
				}));
	}

	// 2请求s后台发送验证码
	private void sendCode() {
		// The phone path returns nothing here, and its result arrives later in eventHandler. The
		// email path sends action "register" or "modifypassword" with mode "email" to
		// writeVerifyCode. Any other register_or_password value sends nothing.
		if (register_type.equals("Phone")) {
			SMSSDK.getVerificationCode(contentString, user_name);
		}else if (register_type.equals("Email")){
			Log.i("","================sendCode");

			if (register_or_password.equals("register")) {
				writeVerifyCode("register",mode_email);
			}else if (register_or_password.equals("password")) {
				writeVerifyCode("modifypassword",mode_email);
			}
		}
	}

	private void validateCode() {
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// SMSSDK may call back off the main thread, so every view or toast change below is
				// posted through runOnUiThread. Only completed events other than code submission
				// are handled.
				if (result == SMSSDK.RESULT_COMPLETE) {
					/**校验验证码回调结果*/
					if (event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(RegisterNumCountryActivity.this, "\u8bed\u97f3\u9a8c\u8bc1\u53d1\u9001", Toast.LENGTH_SHORT).show();
								}
							});

						}else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
							/**发送验证码回调结果*/
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (null != waitDialog && waitDialog.isShowing()) {
										dismissLoadingDialog();
									}
									showShortToast(R.string.vericode_send);
									// Passes the phone number, dial code, flow and type to the
									// next screen, which needs them to check the code.
									Intent in = new Intent(RegisterNumCountryActivity.this, ValidateCodeActivity.class);
									in.putExtra("user_name",user_name);
									in.putExtra("country_num",contentString);
									in.putExtra("register_or_password",register_or_password);
									in.putExtra("register_type",register_type);
									startActivity(in);

								}
							});
						}else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
							Log.i("test", "test");
						}
					}
				} else {
					// On failure the SDK's data argument is cast to Throwable. Its message is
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

					try {
						JSONObject object = new JSONObject(throwable.getMessage());
						final String des = object.optString("detail");//错误描述
						final String status = object.optString("status");//错误代码
						// If both fields are empty, nothing on screen changes and the dialog stays
						// open. Otherwise the dialog closes, Next is restored, and each listed
						// status maps to its own string, with register_getcode_fail for any other
						// status.
						if (!TextUtils.isEmpty(des) || !TextUtils.isEmpty(status)) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (null != waitDialog && waitDialog.isShowing()) {
										dismissLoadingDialog();
									}
									tv_next.setEnabled(true);
									tv_next.setBackgroundResource(R.drawable.signup_border);
									if (status.equals("468")) {
										showShortToast(getResources()
												.getString(R.string.register_verify_code_error));
									}else if (status.equals("466")) {
										showShortToast(getResources()
												.getString(R.string.register_verify_code));
									}else if (status.equals("457")) {
										showShortToast(getResources()
												.getString(R.string.register_verify_phone_and_areacode));
									}else if (status.equals("603")) {
										showShortToast(getResources()
												.getString(R.string.register_format_phone));
									}else {
										showShortToast(getResources()
												.getString(R.string.register_getcode_fail));
									}
								}
							});

						}
						if (!TextUtils.isEmpty(status)) {

							if (status.equals("466") || status.equals("468")) {
							}else if (status.equals("603")) {
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A message that is not JSON lands here. The empty message sends the UI
						// work to handler, which shows the network error on the main thread.
						handler.sendEmptyMessage(0);
						Log.i("1234", "hahahha ");
					}
				}
			}
		};
		/**短信回调接口注册*/
		SMSSDK.registerEventHandler(eventHandler);
	}

	/**
	 * 服务器发送验证码
	 */
	public void writeVerifyCode(String action,String mode){
		HttpRichParamModel para = null;
		// The request class is chosen by isZh() as in checkAccount. It carries user_name, the
		// action, the mode and the vendor label.
		if (isZh().equals("zh")) {
			// no register code fifth step : send register code to server
			para = new CheckParam(user_name,action,mode,vendor);
		} else {
			para = new CheckParamEn(user_name,action,mode,vendor);
		}

		LiteHttpConfig.getLiteHttp().executeAsync(
				para.setHttpListener(new HttpListener<MemberModel>() {

					@Override
					public void onSuccess(
							MemberModel data,
							com.litesuits.http.response.Response<MemberModel> response) {
						if (!TextUtil
								.isNull(data.jsondata.retCode)) {
							Log.i(TAG,"data.jsondata.retCode======" +data.jsondata.retCode);

							if (data.jsondata.retCode
									.equals("0000")) {

								if (null != waitDialog && waitDialog.isShowing()) {
									dismissLoadingDialog();
								}

								if (!isDestroy) {
									showShortToast(R.string.vericode_send);
									// Hands the code returned in data.jsondata.content to
									// setInfoSP under "verify_code". Unlike the SMSSDK path, this
									// intent carries no "country_num" extra.
									setInfoSP("verify_code", data.jsondata.content);
									//跳转到注册界面
									Intent in = new Intent(RegisterNumCountryActivity.this, ValidateCodeActivity.class);
									in.putExtra("user_name",user_name);
									in.putExtra("register_or_password",register_or_password);
									in.putExtra("register_type",register_type);
									startActivity(in);

								}
							} else if (data.jsondata.retCode.equals("1111")){
								if (null != waitDialog
										&& waitDialog.isShowing()) {
									dismissLoadingDialog();
								}
								tv_next.setEnabled(true);
								tv_next.setBackgroundResource(R.drawable.signup_border);
								if (action.equals("modifypassword")){
									showShortToast(R.string.register_getcode_fail);
								}else if (action.equals("register")){
									showShortToast(R.string.register_account_done_regis);
								}
							}else{
								// 失败
								if (null != waitDialog
										&& waitDialog.isShowing()) {
									dismissLoadingDialog();
								}
								tv_next.setEnabled(true);
								tv_next.setBackgroundResource(R.drawable.signup_border);
								showShortToast(R.string.register_getcode_fail);
							}
						}
					}

					@Override
					public void onFailure(
							HttpException e,
							com.litesuits.http.response.Response<MemberModel> response) {
						if (null != waitDialog && waitDialog.isShowing()) {
							dismissLoadingDialog();
						}
						tv_next.setEnabled(true);
						tv_next.setBackgroundResource(R.drawable.signup_border);
						showShortToast(RegisterNumCountryActivity.this
								.getResources().getString(
										R.string.app_string_neterror));
					}
				}));
	}
}
