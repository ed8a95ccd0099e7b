/*
 * Registers an account for the "user_name" intent extra with a password the user types. A tap on
 * submit runs validate and then submit. submit picks MemberRegisterParam or MemberRegisterParamEn
 * depending on isZh() and sends it asynchronously through LiteHttp. On a "0000" retCode the
 * returned content is stored under "mid" via setInfoSP, and after a second LoginActivity opens and
 * this screen finishes. Tapping the protocol text opens RegisterProtocolActivity. The submit
 * button is disabled on click and re-enabled by each rejection or failure path, which keeps a
 * single request in flight.
 */
package com.evvitro.rocki.app.activity.register.register;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivity;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.activity.homepage.RegisterProtocolActivity;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.MemberRegisterParam;
import com.evvitro.rocki.app.net.api.foreign.MemberRegisterParamEn;
import com.evvitro.rocki.app.net.model.SystemModel;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	public static String[] splits;
	private ImageView img_left_button, img_show_pwd;
	private RelativeLayout rl_left_button,rl_show_pwd;
	private TextView tv_protocol, tv_submit, tv_title;
	private EditText et_user_pwd;
	private String user_name = "", user_pwd1 = "";
	/**
	 * false means the password field is masked. Each tap on rl_show_pwd flips it.
	 */
	private boolean show_pwd;

	private RegisterActivity mcontext;

	private String TAG = "RegisterActivity";
	public boolean isClose = false;
	public boolean isStart = false;
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_register);
		// null when the caller did not pass "user_name"; the value goes unchanged into the
		// register params.
		user_name = getIntent().getStringExtra("user_name");
		Log.i(TAG, "user_name==========" + user_name);
		isClose = false;
		isStart = false;

		mcontext = this;
		initViews();
		initEvents();
		init();
	}

	private void initViews() {
		rl_left_button = (RelativeLayout) findViewById(R.id.rl_left_button);
		img_left_button = (ImageView) findViewById(R.id.img_left_button);
		et_user_pwd = (EditText) findViewById(R.id.edit_user_pwd1);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_protocol = (TextView) findViewById(R.id.text_protocol);
		rl_show_pwd = (RelativeLayout) findViewById(R.id.rl_show_pwd);
		img_show_pwd = (ImageView) findViewById(R.id.img_show_pwd);
	}

	private void initEvents() {
		tv_submit.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		rl_left_button.setOnClickListener(new LeftOnClickListener());
		rl_show_pwd.setOnClickListener(new ShowPwdOnClickListener());
	}

	private void init() {
		et_user_pwd.setTypeface(Typeface.DEFAULT);
		img_left_button.setVisibility(View.VISIBLE);
		rl_left_button.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.register_title));
	}

	
	@Override
	protected void onDestroy() {
		isClose = true;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Read before the switch, so the protocol tap also refreshes it, though only the submit
		// branch uses it.
		user_pwd1 = et_user_pwd.getText().toString().trim();

		switch (v.getId()) {

		case R.id.text_protocol:
			startActivity(RegisterProtocolActivity.class);
			break;

		case R.id.tv_submit:
			// Disabled up front so repeated taps cannot queue more requests. validate turns it
			// back on when a check fails.
			tv_submit.setEnabled(false);
			if (validate()) {
				submit();
			}
			break;
		default:
			break;
		}
	}

	private void submit() {

		 showLoadingDialog(getString(R.string.register_registering));
		 HttpRichParamModel param = null;
		// isZh() returning "zh" chooses MemberRegisterParam; any other value chooses
		// MemberRegisterParamEn. Both carry the same name and trimmed password.
		if(isZh().equals("zh")) {
			param = new MemberRegisterParam(user_name,user_pwd1);
		}else {
			param = new MemberRegisterParamEn(user_name,user_pwd1);
		}
		LiteHttpConfig.getLiteHttp().executeAsync(param.setHttpListener(new HttpListener<SystemModel>() {
			@Override
			public void onSuccess(SystemModel data, Response<SystemModel> response) {
				if (!TextUtil.isNull(data.jsondata.retCode)) {
					Log.i(TAG, "data.jsondata.retCode====" + data.jsondata.retCode+"===data.jsondata.retDec===" + data.jsondata.retDesc);
					if(data.jsondata.retCode.equals("0000")) {
						dismissLoadingDialog();
						// The success response's content is saved under the key "mid" before the
						// user is sent to the login screen.
						setInfoSP("mid", data.jsondata.content);
						showShortToast(R.string.register_success);
						// The 1000 ms delay keeps the success toast on screen before LoginActivity
						// starts and finish closes this activity.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								startActivity(LoginActivity.class);
								finish();
							}
						}, 1000);
					}else {
						// Of the non-"0000" codes, "1111" alone gets the
						// register_account_done_regis message. Every other code, and a retCode
						// that TextUtil.isNull rejects, gets register_fail. All of these paths
						// restore the submit button.
						if (data.jsondata.retCode.equals("1111")) {
							tv_submit.setEnabled(true);
							tv_submit.setBackgroundResource(R.drawable.signup_border);
							dismissLoadingDialog();
							showShortToast(R.string.register_account_done_regis);
						}else {
							tv_submit.setEnabled(true);
							tv_submit.setBackgroundResource(R.drawable.signup_border);
							dismissLoadingDialog();
							showShortToast(R.string.register_fail);
						}
					}
				} else {
					tv_submit.setEnabled(true);
					tv_submit.setBackgroundResource(R.drawable.signup_border);
					dismissLoadingDialog();
					showShortToast(R.string.register_fail);
				}
			}

			// Transport failures restore the button and show the network-error string rather than
			// register_fail.
			@Override
			public void onFailure(HttpException e, Response<SystemModel> response) {
				tv_submit.setEnabled(true);
				tv_submit.setBackgroundResource(R.drawable.signup_border);
				dismissLoadingDialog();
				showShortToast(getResources().getString(R.string.app_string_neterror));
			};
		}));
	}

	/**
	 * The three checks (present, allowed characters, length) run in that order and stop at the
	 * first failure. Passing all of them leaves the button disabled with the pressed background
	 * while the request runs.
	 */
	private boolean validate() {
		if (TextUtil.isNull(user_pwd1)) {
			tv_submit.setEnabled(true);
			showShortToast(getResources().getString(R.string.register_verify_pwd));
			et_user_pwd.requestFocus();
			return false;
		}
		if (!TextUtil.isValidNumAndCharters(user_pwd1)) {
			tv_submit.setEnabled(true);
			showShortToast(R.string.register_verify_pwd_number);
			return false;
		}
		if (!TextUtil.isLength(user_pwd1)) {
			tv_submit.setEnabled(true);
			showShortToast(R.string.register_verify_pwd_length);
			return false;
		}
		tv_submit.setEnabled(false);
		tv_submit.setBackgroundResource(R.drawable.signup_pressed_bg);
		return true;
	}
	
	private class LeftOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}

	private class ShowPwdOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!show_pwd) {
			    img_show_pwd.setBackgroundResource(R.drawable.setwifi_show_pwd);
			    // The input type decides whether the text is shown or masked. The typeface is set
			    // again after each change so both states use the default font.
			    et_user_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_user_pwd.setTypeface(Typeface.DEFAULT);
			} else {
			    img_show_pwd.setBackgroundResource(R.drawable.setwifi_hide_pwd);
			    et_user_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			    et_user_pwd.setTypeface(Typeface.DEFAULT);
			}
			show_pwd = !show_pwd;
		}
		
	}
		
}
