/*
 * Runs the sign-in screen: it keeps the login button enabled only while both the account and
 * password fields hold text, and sends the credentials asynchronously once the agreement box is
 * ticked. A successful reply is copied into shared preferences before the app opens the main tab
 * screen and finishes this one. Two tappable links in the agreement text open the terms and
 * privacy pages in a browser, and the register and forgot-password buttons both open one
 * registration screen with a different mode extra. The username can be pre-filled from the static
 * userNameTem or from the stored user_name.
 */
package com.evvitro.rocki.app.activity.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.segopetlib.app.BaseActivityWhrite;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.register.emailregister.RegisterRockyActivity;
import com.evvitro.rocki.app.common.util.DeviceUtils;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.MemberLoginParam;
import com.evvitro.rocki.app.net.api.foreign.MemberLoginParamEn;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

public class LoginActivity extends BaseActivityWhrite {
	/**
	 * Kept in step with the account field by its text watcher, and read by CheckPwd and submit
	 * instead of the field itself.
	 */
	private String UserName = "";
	/**
	 * Kept in step with the password field by its text watcher; after a successful login it is
	 * also written to preferences.
	 */
	private String PassWord = "";
	private EditText et_username, et_pwd;
	private Button tv_login;
	private TextView tv_register,tv_forget_pwd;
	public static String TAG = "dd";
	private ImageView img_show_pwd;
	private RelativeLayout rl_show_pwd;
	/**
	 * Starts false (hidden) and is flipped on each tap of ShowPwdOnClickListener.
	 */
	private boolean show_pwd;
	/**
	 * Device UUID read in init; submit sends it only when no app_id has been stored yet.
	 */
	private String app_uuid;
	/**
	 * Time of the last back press that showed the exit toast; 0 means no such press yet.
	 */
	private long exitTime = 0;
	/**
	 * The identifier actually sent with the login request, and stored as app_id once the login
	 * succeeds.
	 */
	private String appUuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pan mode moves the window rather than resizing it, so the layout stays put while the
		// keyboard covers the fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rocky_login);
		// The order matters: initEvents and init use the views that initViews looks up.
		initViews();
		initEvents();
		init();

	}

	private TextView tvAgree;
	private CheckBox cb;
	private void initViews() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_password);
		tv_login = (Button) findViewById(R.id.tv_login);
		tvAgree = (TextView) findViewById(R.id.tv_login_agree);
		cb = (CheckBox) findViewById(R.id.cb);
		// Only the account field gets this listener, so gaining focus puts login_edittext on the
		// account field, and losing it moves that background to the password field.
		View.OnFocusChangeListener focuslistener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_username
							.setBackgroundResource(R.drawable.login_edittext);
					et_pwd.setBackgroundResource(R.drawable.login_edittext2);
				} else {
					et_pwd.setBackgroundResource(R.drawable.login_edittext);
					et_username
							.setBackgroundResource(R.drawable.login_edittext2);
				}
			}
		};

		et_username.setOnFocusChangeListener(focuslistener);
		et_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserName = et_username.getText().toString();
				// The button changes only when the password field already has text; if it is
				// empty, the password watcher keeps the button disabled. Example: with both
				// filled, clearing the account disables it, and typing one character enables it
				// again.
				if (PassWord.length() > 0) {
					if (UserName.length() > 0) {
						tv_login.setBackgroundResource(R.drawable.login_bt2);
						tv_login.setEnabled(true);
					} else {
						tv_login.setEnabled(false);
						tv_login.setBackgroundResource(R.drawable.login_bt);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				PassWord = et_pwd.getText().toString();
				// This mirrors the account watcher, so the button is enabled only when both
				// strings are non-empty.
				if (UserName.length() > 0) {
					if (PassWord.length() > 0) {
						tv_login.setBackgroundResource(R.drawable.login_bt2);
						tv_login.setEnabled(true);
					} else {
						tv_login.setEnabled(false);
						tv_login.setBackgroundResource(R.drawable.login_bt);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// It starts disabled because both fields are empty until a watcher sees text.
		tv_login.setEnabled(false);

		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_password);
		///多语言状态下的协议
		if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {

			SpannableStringBuilder ssb = new SpannableStringBuilder("使用此应用即表示您同意了使用条款＆隐私条例");
			tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
			// Offsets 12 to 16 cover the four characters 使用条款, and the second span covers 隐私条例
			// from offset 17 to the end (length 21).
			ssb.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setColor(Color.parseColor("#69caed"));
				}
				@Override
				public void onClick(View widget) {
					Uri uriIntent;
					// The page is chosen from the locale at click time, not when the span was
					// built.
					if (getResources().getConfiguration().locale.getLanguage().equals("en")) {
						uriIntent = Uri.parse("http://enapp.company.example:15202/article/obexx/ex/use.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uriIntent);
						startActivity(intent);
					}else {
						uriIntent = Uri.parse("http://enapp.company.example:15202/article/obexx/en/using.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uriIntent);
						startActivity(intent);
					}
				}
			},12,16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ssb.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setColor(Color.parseColor("#69caed"));
				}
				@Override
				public void onClick(View widget) {
					Uri uriIntent;
					if (getResources().getConfiguration().locale.getLanguage().equals("en")) {
						uriIntent = Uri.parse("http://enapp.company.example:15202/article/obexx/ex/privacy.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uriIntent);
						startActivity(intent);
					}else {
						uriIntent = Uri.parse("http://enapp.company.example:15202/article/obexx/en/privacy.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uriIntent);
						startActivity(intent);
					}
				}
			},17,ssb.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tvAgree.setText(ssb);
		}else {
			SpannableStringBuilder ssb = new SpannableStringBuilder("By using this app,you agree to the terms of use and privacy regulations");
			tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
			// Offsets 30 to 47 cover " the terms of use" including its leading space, and 52 to 59
			// cover "privacy".
			ssb.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setColor(Color.parseColor("#69caed"));
				}
				@Override
				public void onClick(View widget) {
					Uri uriIntent;
					if (getResources().getConfiguration().locale.getLanguage().equals("en")) {
						uriIntent = Uri.parse("http://enapp.company.example:15202/article/obexx/ex/use.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uriIntent);
						startActivity(intent);
					}else {
						uriIntent = Uri.parse("http://enapp.company.example:15202/article/obexx/en/using.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uriIntent);
						startActivity(intent);
					}
				}
			},30,47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ssb.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setColor(Color.parseColor("#69caed"));
				}
				@Override
				public void onClick(View widget) {
					Uri uriIntent;
					if (getResources().getConfiguration().locale.getLanguage().equals("en")) {
						uriIntent = Uri.parse("http://enapp.company.example:15202/article/obexx/ex/privacy.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uriIntent);
						startActivity(intent);
					}else {
						uriIntent = Uri.parse("http://enapp.company.example:15202/article/obexx/en/privacy.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uriIntent);
						startActivity(intent);
					}
				}
			},52,59,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tvAgree.setText(ssb);
		}
	}



	private void initEvents() {
		// All three buttons are wired here; the password-visibility listener is not attached in
		// this method.
		tv_login.setOnClickListener(new LoginOnClickListener());
		tv_register.setOnClickListener(new RegisterOnClickListener());
		tv_forget_pwd.setOnClickListener(new ForgetOnClickListener());
	}
	private void init() {
		// A name left in userNameTem takes priority over the one saved by the last successful
		// login.
		et_username.setText(userNameTem != null ? userNameTem : getInfoSP("user_name"));
		app_uuid = DeviceUtils.getMyUUID();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any stored verification code each time the screen comes back to the foreground.
		setInfoSP("verify_code", "");
	}

	/**
	 * Static, so it outlives this instance: any code that sets it makes onCreate and onRestart
	 * pre-fill the account field with it.
	 */
	public static String userNameTem = null;

	@Override
	protected void onRestart() {
		super.onRestart();
		if (userNameTem != null) {
			et_username.setText(userNameTem);
		}
	}

	private class LoginOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Logging in requires the agreement box to be ticked; otherwise only a toast is shown
			// and the button stays enabled.
			if (!cb.isChecked()) {
				Toast.makeText(LoginActivity.this,"请仔细阅读并勾选同意注册协议和隐私政策", Toast.LENGTH_SHORT).show();
			}else {
				// Disabling here blocks a second tap during the request; every failure path later
				// sets it enabled again.
				tv_login.setEnabled(false);
				if (CheckPwd()){
					submit();
				}
			}
		}
	}
	private boolean CheckPwd() {
		// Each failed check re-enables the button that the click handler just disabled, so the
		// user can try again.
		if (TextUtil.isNull(UserName)) {
			showShortToast(R.string.enter_login_account);
			tv_login.setEnabled(true);
			return false;
		}
		if (TextUtil.isNull(PassWord)) {
			showShortToast(R.string.enter_login_password);
			tv_login.setEnabled(true);
			return false;
		}
		return true;
	}

	private void submit() {
		showLoadingDialog(getResources().getString(R.string.app_string_wait));
		HttpRichParamModel loginParam;
		// A previously stored app_id wins over this device's UUID, so the same identifier is sent
		// on later logins.
		if (TextUtil.isNull(getInfoSP("app_id"))) {
			appUuid = app_uuid;
		}else {
			appUuid = getInfoSP("app_id");
		}

		// The result of isZh() chooses between the two request parameter classes; the other
		// arguments are identical.
		if (isZh().equals("zh")){
			loginParam = new MemberLoginParam(UserName, PassWord,"",appUuid,"com.vava.pet",getInfoSP("firebase_token"),"android",getInfoSP("firebase_token"),"1");
		} else {
			loginParam = new MemberLoginParamEn(UserName, PassWord,"",appUuid,"com.vava.pet",getInfoSP("firebase_token"),"android",getInfoSP("firebase_token"),"1");
		}
		// The request runs asynchronously: a reply arrives in onSuccess, while transport errors
		// arrive in onFailure.
		LiteHttpConfig.getLiteHttp().executeAsync(loginParam.setHttpListener(new HttpListener<LoginMemberModel>() {
			@Override
			public void onSuccess(LoginMemberModel data, Response<LoginMemberModel> response) {
				// An empty retCode is treated as a failed login; only "0000" counts as success.
				if (!TextUtil.isNull(data.jsondata.retCode)) {
					Log.i(TAG,"data.jsondata.retCode=" + data.jsondata.retCode);
					Log.i(TAG,"data.jsondata.retDesc=" + data.jsondata.retDesc);
					if (data.jsondata.retCode.equals("0000")) {
					LoginMemberModel.Member member = data.jsondata.retVal;
					// Stores the session: member id, credentials, profile fields, time and session
					// key, plus the identifier that was used.
					setInfoSP("splsh_login_dialog_isshow", "0");
					setInfoSP("is_login", "1");
					setInfoSP("login_type",member.type);
					Log.i(TAG,"member.KEY_MID==" + member.mid);
					setInfoSP("mid", member.mid);
					setInfoSP("user_name", UserName);
					setInfoSP("user_pwd", PassWord);
					setInfoSP("key_img", member.headportrait);
					setInfoSP("mem_name", member.nickname);
					setInfoSP("all_security_time", member.time);
					setInfoSP("all_security_sessionkey", member.sessionkey);
					setInfoSP("app_id", appUuid);
					Log.i(TAG,"APP_UUID==" + getInfoSP("app_id"));
					Log.i(TAG,"请求参数：时间===" + member.time);
					Log.i(TAG,"请求参数：时间===" + getInfoSP("all_security_time"));
					Log.i(TAG,"设备号===" + member.deviceno);
					// Key "0" records whether the reply carried a device number: "1" if it did,
					// "0" if not.
					if (!TextUtil.isNull(member.deviceno)) {
						setInfoSP("0", "1");
					} else {
						setInfoSP("0", "0");
					}
						setInfoSP("zh", isZh());
						if (getInfoSP("is_login").equals("1")) {
							setInfoSP("is_first","1");
						}
						// The dialog is dismissed and this activity finished after the main screen
						// is started, so Back from there does not return to the login screen.
						startActivity(MainTabActivityNew.class);
					dismissLoadingDialog();
					LoginActivity.this.finish();
				} else {
						// Only this exact server message gets the wrong-account-or-password text;
						// any other failure description gets the generic message.
						if (data.jsondata.retDesc.equals("账号或密码错误")) {
							showLongToast(R.string.login_accoorpass_wrong);
						} else {
							showLongToast(R.string.login_fail);
						}
						tv_login.setEnabled(true);
						dismissLoadingDialog();
					}
				} else {
					tv_login.setEnabled(true);
					dismissLoadingDialog();
					showShortToast(R.string.login_fail);
				}
			}
			@Override
			public void onFailure(HttpException e, Response<LoginMemberModel> response) {
				Log.i(TAG,"onFailure===============");
				tv_login.setEnabled(true);
				dismissLoadingDialog();
				showShortToast(R.string.app_string_neterror);
			}
		}));
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the loading dialog if the screen stops while a request is still pending.
		dismissLoadingDialog();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back must be pressed twice within 2000 ms to close the screen. Example: a press at
			// t=5000 shows the toast and records 5000, a press at 6500 finishes, and one at 7200
			// would only show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showShortToast(R.string.square_exit);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the Back key, so the default handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 显示密码OnClickListener
	 *
	 */
	private class ShowPwdOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!show_pwd) {
				img_show_pwd.setBackgroundResource(R.drawable.login_show_pwd);
				// A visible-password type shows plain text; resetting the typeface keeps the font
				// the same in both modes.
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_pwd.setTypeface(Typeface.DEFAULT);
			} else {
				img_show_pwd.setBackgroundResource(R.drawable.login_hide_pwd);
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_pwd.setTypeface(Typeface.DEFAULT);
			}
			show_pwd = !show_pwd;
		}
	}
	private class RegisterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Registration is blocked until the agreement box is ticked, just like login; the
			// forgot-password path below has no such check.
			if (!cb.isChecked()) {
				Toast.makeText(LoginActivity.this,"请仔细阅读并勾选同意注册协议和隐私政策",Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent(LoginActivity.this,RegisterRockyActivity.class);
				// The extra tells RegisterRockyActivity which flow to run: "register" here,
				// "password" in ForgetOnClickListener.
				intent.putExtra("register_or_password","register");
				startActivity(intent);
			}
		}
	}
	private class ForgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this,RegisterRockyActivity.class);
			intent.putExtra("register_or_password","password");
			startActivity(intent);
		}
	}

}
