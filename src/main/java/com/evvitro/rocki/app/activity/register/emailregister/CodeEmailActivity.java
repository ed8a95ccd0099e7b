/*
 * Screen where the user types a six-digit code to confirm an account before registering or
 * resetting a password. Intent extras supply the account, the mode, and either the expected code
 * or the marker "phone". In phone mode, both checking and resending go through SMSSDK, and the
 * callback registered in validateCode opens RegisterRockActivity on success. Otherwise the typed
 * code is compared locally with mCode, and a resend calls writeVerifyCode, which replaces mCode
 * with the server's newly sent code. A 60-second CountDownTimer gates the resend link, and
 * onDestroy releases both the handler and the timer.
 */
package com.evvitro.rocki.app.activity.register.emailregister;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.example.segopetlib.app.BaseActivityWhrite;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.register.register.RegisterRockActivity;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.CheckParam;
import com.evvitro.rocki.app.net.api.foreign.CheckParamEn;
import com.evvitro.rocki.app.net.model.MemberModel;
import com.tuo.customview.VerificationCodeView;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeEmailActivity extends BaseActivityWhrite implements View.OnClickListener {
	private String TAG = "dd";
	/**
	 * 邮箱验证码
	 */
	private VerificationCodeView codeView;

	/**
	 * 下一步按钮
	 */
	private Button button;
	/**
	 * 重新获取验证码
	 */
	private TextView tv_resend;
	/**
	 * Started when the screen opens and restarted after each successful server resend; it ticks
	 * once per second.
	 */
	private CountDownTimer count;
	private String time;
	/**
	 * 邮箱或电话号码
	 */
	private String mail;
	/**
	 * 验证码
	 */
	private String mCode = "";

	/**
	 * Kept in a field so onDestroy can unregister the same instance that was handed to SMSSDK.
	 */
	private EventHandler eventHandler;
	/**
	 * Sent with every code request built in writeVerifyCode.
	 */
	final private String vendor = "segopet";
	/**
	 * Passed as the code argument of writeVerifyCode on every email resend.
	 */
	private String mode_email="email";
	/**
	 * 区分是邮箱注册还是密码重置
	 */
	private String register_or_password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_email);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		//用来判断是找回密码还是注册
		register_or_password = getIntent().getStringExtra("register_or_password");
		mail = getIntent().getStringExtra("user_name");
		// Holds either the expected email code or the literal "phone". onClick calls equals on it,
		// so this extra must be present.
		mCode = getIntent().getStringExtra("email_code");

		button = (Button) findViewById(R.id.bt_code_next);
		codeView = (VerificationCodeView) findViewById(R.id.icv);
		codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {

			@Override
			public void inputComplete() {
				// The Next button is enabled only when exactly six characters are entered;
				// deleteContent disables it again.
				if (codeView.getInputContent().length() == 6) {
					button.setEnabled(true);
					button.setBackgroundResource(R.drawable.login_bt2);
				}
			}

			@Override
			public void deleteContent() {
				button.setEnabled(false);
				button.setBackgroundResource(R.drawable.login_bt);
			}
		});
		tv_resend = (TextView) findViewById(R.id.tv_resend);
		// 60 000 ms in total with 1 000 ms ticks, so the label counts down whole seconds. onFinish
		// re-enables the resend link.
		count = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_resend.setEnabled(false);
				// The remaining whole seconds sit between two resource strings, so 45 500 ms left
				// shows 45.
				time = getString(R.string.register_rocky_Verification_tvResend1) + " "
						+ millisUntilFinished / 1000 + " " 
						+ getString(R.string.register_rocky_Verification_tvResend2);
				tv_resend.setText(time);

			}

			@Override
			public void onFinish() {
				tv_resend.setText(getString(R.string.register_rocky_Verification_tvResend));
				tv_resend.setTextColor(getResources().getColor(R.color.rocky_login_ed));
				tv_resend.setEnabled(true);
			}
		};
		// Both controls start disabled; the resend link stays off until the countdown's onFinish.
		button.setEnabled(false);
		tv_resend.setEnabled(false);
		button.setOnClickListener(this);
		tv_resend.setOnClickListener(this);
		count.start();
		// Registers the SMSSDK callback now, before any submit or resend click can produce an SMS
		// event.
		validateCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_code_next:
			// In phone mode SMSSDK checks the code remotely, and the outcome arrives in the event
			// handler rather than here.
			if (mCode.equals("phone")) {
				Log.e("提交验证", "submitVerificationCode");
				//提交验证码
				SMSSDK.submitVerificationCode("86", mail, codeView.getInputContent());
			} else {
				// In email mode this is a plain string comparison against the code from the intent
				// or from the latest resend.
				if (codeView.getInputContent().equals(mCode)) {
					Intent intent = new Intent(this, RegisterRockActivity.class);
					// The next screen receives the account under register_rock and the mode
					// unchanged.
					intent.putExtra("register_rock", mail);
					intent.putExtra("register_or_password", register_or_password);
					startActivity(intent);
					finish();
				} else {
					showShortToast(getResources().getString(R.string.findpwd_verify_code_error));
				}
			}
			break;
		case R.id.tv_resend:
			//是手机则后台发验证码
			
			if(mCode.equals("phone")){
				// Phone resends always use country code "86", matching the submit call.
				SMSSDK.getVerificationCode("86", mail);	
			}else{				
				// Any mode other than "register" requests a password-change code.
				if(register_or_password.equals("register")){
					writeVerifyCode("register",mode_email);
				}else{
					writeVerifyCode("modifypassword",mode_email);
				}
			}
			break;
		}
	}
	private void validateCode() {
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// result: -1 完成, 0 错误
				if (result == SMSSDK.RESULT_COMPLETE) {
					// Successful verification leads to the same navigation as the email path.
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						Log.e("sffa", "0");
						Intent intent = new Intent(CodeEmailActivity.this, RegisterRockActivity.class);
						intent.putExtra("register_rock", mail);
						intent.putExtra("register_or_password", register_or_password);
						startActivity(intent);
						finish();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Log.e("sffa", "1");
						showShortToast(R.string.vericode_send);
						boolean smart = (Boolean) data;
					} else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
						Log.e("sffa", "2");
					} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
						Log.e("sffa", "3");
					} else if (event == 9) {
						Log.e("sffa", "4");
						final TokenVerifyResult tokenResult = (TokenVerifyResult) data;
					} else if (event == 10) {
						Log.e("sffa", "5");
					}
				} else if (result == SMSSDK.RESULT_ERROR) {// 返回错误码和错误信息
					Log.e("sffa", "6");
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
						// The error message is parsed as JSON carrying detail and status. A
						// message that is not JSON lands in the catch block and shows no toast.
						JSONObject object = new JSONObject(throwable.getMessage());
						final String detail = object.optString("detail"); // 错误描述
						final String status = object.optString("status"); // 错误代码
						// A toast appears when either field is present. Any status not listed
						// falls through to the generic failure message.
						if (!TextUtils.isEmpty(detail) || !TextUtils.isEmpty(status)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// waitDialog belongs to the base class; it is dismissed only
									// if it is currently showing.
									if (waitDialog != null && waitDialog.isShowing()) {
										dismissLoadingDialog();
									}
									if (status.equals("468")) {
										showShortToast(
												getResources().getString(R.string.register_verify_code_error));
									} else if (status.equals("466")) {
										showShortToast(getResources().getString(R.string.register_verify_code));
									} else if (status.equals("457")) {
										showShortToast(getResources()
												.getString(R.string.register_verify_phone_and_areacode));
									} else if (status.equals("603")) {
										showShortToast(getResources().getString(R.string.register_format_phone));
									} else {
										showShortToast(getResources().getString(R.string.register_getcode_fail));
									}
								}
							});
						}
						if (!TextUtils.isEmpty(status) && !status.equals("466") && !status.equals("468")) {
							if (status.equals("603")) {
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.i("1234", "hahahha ");
					}
				}
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
	}
	/**
	 *重新获取邮箱验证码
	 * @param message
	 * @param code
	 */
	public void writeVerifyCode(String message, String code) {
		// The dialog is dismissed in onFailure and in each retCode branch of onSuccess.
		showLoadingDialog(getString(R.string.app_string_wait));
		HttpRichParamModel paramModel = null;
		// 中文版
		if (isZh().equals("zh")) {
			paramModel = new CheckParam(this.mail, message, code, vendor);
		} else {
			paramModel = new CheckParamEn(this.mail, message, code, vendor);
		}
		LiteHttpConfig.getLiteHttp().executeAsync(paramModel.setHttpListener(new HttpListener<MemberModel>() {// 处理返回的结果
					@Override
					public void onSuccess(MemberModel data, Response<MemberModel> response) {
						// Any HTTP success, whatever the retCode, recolors the resend link and
						// restarts the full 60-second countdown.
						tv_resend.setTextColor(getResources().getColor(R.color.rocky_login_bt));
						count.cancel();
						count.start();
						if (!TextUtil.isNull(data.jsondata.retCode)) {
							if (data.jsondata.retCode.equals("0000")) {// 处理成功

								if (waitDialog != null && waitDialog.isShowing()) {
									dismissLoadingDialog();
								}
								// Replacing mCode makes the next Next-button comparison use the
								// code just sent.
								mCode = data.jsondata.content;
								showShortToast(R.string.vericode_send);
							
							showShortToast(R.string.vericode_send);
							} else if (data.jsondata.retCode.equals("1111")) {// 处理成功但是用户存在无法注册
								if (waitDialog != null && waitDialog.isShowing()) {
									dismissLoadingDialog();
								}
								// The message depends on the purpose passed in; any other purpose
								// shows no toast.
								if(message.equals("modifypassword")){
									showShortToast(R.string.register_getcode_fail);
								}else if(message.equals("register")){
									showShortToast(R.string.register_account_done_regis);

								}
							} else {
								if (waitDialog != null && waitDialog.isShowing()) {
									dismissLoadingDialog();
								}
								showShortToast(R.string.register_getcode_fail);
							}
						}
					}

					@Override
					public void onFailure(HttpException e, Response<MemberModel> response) {// 处理异常的方法
						if (waitDialog != null && waitDialog.isShowing()) {
							dismissLoadingDialog();
						}
						showShortToast(getResources().getString(R.string.app_string_neterror));
					}
				}));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops SMSSDK from calling back into a destroyed activity, and cancelling
		// the timer stops ticks from updating its views.
		SMSSDK.unregisterEventHandler(eventHandler);
		count.cancel();

	}
}
