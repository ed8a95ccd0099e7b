/*
 * Lets the user set a new password for the account passed in the "user_name" intent extra. A tap
 * on submit runs validate and then submit. submit builds ForgetPasswordParam or
 * ForgetPasswordParamEn depending on isZh() and sends it asynchronously through LiteHttp. A "0000"
 * retCode shows a success toast and, a second later, opens LoginActivity and finishes. The submit
 * button's enabled state blocks double submission: onClick disables it, and every rejection or
 * failure path turns it back on.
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
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.ForgetPasswordParam;
import com.evvitro.rocki.app.net.api.foreign.ForgetPasswordParamEn;
import com.evvitro.rocki.app.net.model.MemberModel;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener{
	
	
	private RelativeLayout rl_leftButton, rl_rightButton, rl_show_pwd;
	private TextView tv_textLeft, tv_get_code, tv_submit, tv_textTitle; 
	private ImageView img_imgLeft, img_show_pwd;
	private EditText et_user_pwd;
	/**
	 * false means the password is masked. ShowPwdOnClickListener flips it on each tap.
	 */
	private boolean show_pwd;

	private String TAG = "FindPwdActivity";
	private String user_name = "";
	private String user_pwd = "";
	public boolean isClose = false;
	public boolean isStart = false;
	
	 Handler handler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    	}
	    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		// getStringExtra returns null when the caller did not supply "user_name"; that value is
		// passed straight into the request params.
		user_name = getIntent().getStringExtra("user_name");
		Log.i(TAG, "user_name==========" + user_name);
		isClose = false;
		isStart = false;
		initViews();
		initEvents();
		init();
	}
	
	private void initViews() {
		et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_textLeft = (TextView) findViewById(R.id.tv_left_button);
		img_imgLeft = (ImageView) findViewById(R.id.img_left_button);
		rl_leftButton = (RelativeLayout) findViewById(R.id.rl_left_button);
		rl_rightButton = (RelativeLayout) findViewById(R.id.rl_right_button);
		tv_textTitle = (TextView) findViewById(R.id.tv_title);
		rl_show_pwd = (RelativeLayout) findViewById(R.id.rl_show_pwd);
		img_show_pwd = (ImageView) findViewById(R.id.img_show_pwd);
	}
	
	private void initEvents() {
		tv_submit.setOnClickListener(this);
		rl_leftButton.setOnClickListener(new LeftOnClickListener());
		rl_show_pwd.setOnClickListener(new ShowPwdOnClickListener());
	}
	
	private void init() {
		et_user_pwd.setTypeface(Typeface.DEFAULT);
		tv_textLeft.setVisibility(View.VISIBLE);
		img_imgLeft.setVisibility(View.VISIBLE);
		rl_rightButton.setVisibility(View.INVISIBLE);
		tv_textTitle.setText(getResources().getString(R.string.findpwd_title));
	}
	
	@Override
	protected void onDestroy() {
		isClose = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Read on every click and trimmed, so leading or trailing spaces are never part of the
		// submitted password.
		user_pwd = et_user_pwd.getText().toString().trim();
		switch (v.getId()) {
			case R.id.tv_submit:
				// Disabled before validation so a second tap cannot start another request.
				// validate re-enables it if a check fails.
				tv_submit.setEnabled(false);
				if (validate()) {
					submit();
				}
				break;
		}
	}
	
	private void submit() {
		 showLoadingDialog(getString(R.string.register_registering));
		 HttpRichParamModel param = null;
		// isZh() returning "zh" selects ForgetPasswordParam; any other value selects
		// ForgetPasswordParamEn. Both get the same name and password.
		if(isZh().equals("zh")) {
			param = new ForgetPasswordParam(user_name,user_pwd);
		}else {
			param = new ForgetPasswordParamEn(user_name,user_pwd);
		}
		LiteHttpConfig.getLiteHttp().executeAsync(param.setHttpListener(new HttpListener<MemberModel>() {
			@Override
			public void onSuccess(MemberModel data, Response<MemberModel> response) {
				// A retCode that TextUtil.isNull rejects is handled like a non-"0000" code: the
				// button is re-enabled and restyled, the dialog is dismissed and the fail toast is
				// shown.
				if (!TextUtil.isNull(data.jsondata.retCode)) {
					if(data.jsondata.retCode.equals("0000")) {
						dismissLoadingDialog();
						showShortToast(R.string.findpwd_pwd_success);
						// The 1000 ms delay leaves the success toast visible before LoginActivity
						// starts and this screen finishes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								startActivity(LoginActivity.class);
								finish();
							}
						}, 1000);
					}else {
						tv_submit.setEnabled(true);
						tv_submit.setBackgroundResource(R.drawable.signup_border);
						dismissLoadingDialog();
						showShortToast(R.string.findpwd_pwd_fail);
					}
				} else {
					tv_submit.setEnabled(true);
					tv_submit.setBackgroundResource(R.drawable.signup_border);
					dismissLoadingDialog();
					showShortToast(R.string.findpwd_pwd_fail);
				}
			}


			// Network or HTTP errors restore the submit button and show the generic network-error
			// string instead of the password-fail one.
			@Override
			public void onFailure(HttpException e, Response<MemberModel> response) {
				tv_submit.setEnabled(true);
				tv_submit.setBackgroundResource(R.drawable.signup_border);
				dismissLoadingDialog();
				showShortToast(getResources().getString(R.string.app_string_neterror));
			};
		}));
	}

	/**
	 * Checks run in order (non-empty, allowed characters, length) and stop at the first failure
	 * with its own toast. Only a full pass leaves the button disabled and switches it to the
	 * pressed background until the request answers.
	 */
	private boolean validate() {
		if (TextUtil.isNull(user_pwd)) {
			tv_submit.setEnabled(true);
			showShortToast(getResources().getString(R.string.findpwd_verify_pwd));
			et_user_pwd.requestFocus();
			return false;
		}
		if (!TextUtil.isValidNumAndCharters(user_pwd)) {
			tv_submit.setEnabled(true);
			showShortToast(R.string.register_verify_pwd_number);
			return false;
		}
		if (!TextUtil.isLength(user_pwd)) {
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
			    // Switching the input type between visible and hidden password variations shows or
			    // masks the text. The typeface is reset each time because changing the input type
			    // can replace it.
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
