/*
 * Lets a logged-in user change the password: the three EditTexts are read when submit is tapped,
 * subFlage checks them against each other and against the password stored in shared preferences
 * under user_pwd, and only then does submit send the new password asynchronously. The submit
 * button stays disabled for the whole attempt and is re-enabled on each validation failure, server
 * rejection or network error. On success the stored session is cleared, the login screen is
 * started, and the main tab activity and this one are finished after a short delay.
 */
package com.evvitro.rocki.app.fragment.personal.activity.changepwd;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.segopetlib.utils.TextUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.sego.activity.BaseRockiActivity;
import com.evvitro.rocki.app.net.api.ModifyPasswordParam;
import com.evvitro.rocki.app.net.api.foreign.ModifyPasswordParamEn;
import com.evvitro.rocki.app.net.model.MemberModel;

public class ChangePasswordActivity extends BaseRockiActivity{
	
	private View rl_back;	
	private TextView tv_submit;
	private EditText et_passold;
	private EditText et_pass;
	private EditText et_passsure;
	private String passNumber;
	private String passNumberOld;
	private String passNumberSure;
	private boolean show_pwd; // 是否显示密码明文
	/**
	 * Used only to schedule the delayed logout in submit; handleMessage ignores any message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initViews();
		initEvents();
		init();
	}

	protected void initViews() {
		rl_back = findViewById(R.id.rl_back);
		ImmersionBar.with(this)
				.statusBarDarkFont(true)
				.titleBar(rl_back)
				.init();
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		et_passold = (EditText) findViewById(R.id.et_old_pwd); 
		et_pass = (EditText) findViewById(R.id.edit_pass);
		et_passsure = (EditText) findViewById(R.id.edit_passsure);
	}
	
	protected void initEvents() {
		rl_back.setOnClickListener(new LeftOnClickListener());
		tv_submit.setOnClickListener(new SubmitOnClickListener());
	}
	
	private void init() {
		et_passold.setTypeface(Typeface.DEFAULT);
		et_pass.setTypeface(Typeface.DEFAULT);
		et_passsure.setTypeface(Typeface.DEFAULT);
	}
	
	private void submit() {
		showLoadingDialog(getString(R.string.register_registering));
		// Picks the request class by locale: isZh() returning zh selects ModifyPasswordParam, and
		// any other value selects ModifyPasswordParamEn. Both get the member id, the new password
		// and the stored security time and session key. The old password is not sent; it is
		// checked only locally in subFlage.
		HttpRichParamModel<MemberModel> model=isZh().equals("zh") ? new ModifyPasswordParam(getInfoSP("mid"), passNumber, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey")):
					new ModifyPasswordParamEn(getInfoSP("mid"), passNumber, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
		LiteHttpConfig.getLiteHttp().executeAsync(
				model.setHttpListener(new HttpListener<MemberModel>() {
					@Override
					public void onSuccess(MemberModel data, Response<MemberModel> response) {
						// Only a non-empty retCode equal to 0000 counts as success; any other
						// code, including an empty one, takes the failure branch.
						if(!TextUtil.isNull(data.jsondata.retCode)&&data.jsondata.retCode.equals("0000")){
							dismissLoadingDialog();
							showShortToast(R.string.change_success_modified);
							// The 800 ms delay keeps the success toast visible before the session
							// is cleared and the screens close. MainTabActivityNew.instance is a
							// static reference that is finished directly here.
							handler.postDelayed(new Runnable() {  
					            @Override  
					            public void run() {
					            	exitLogin();
					            	MainTabActivityNew.instance.finish();
					                ChangePasswordActivity.this.finish();
					            }  
					        }, 800);
						} else {
							tv_submit.setEnabled(true);
							dismissLoadingDialog();
							showShortToast(R.string.change_faile_modified);
						}
					}

					@Override
					public void onFailure(HttpException e, Response<MemberModel> response) {
						super.onFailure(e, response);
						tv_submit.setEnabled(true);
						dismissLoadingDialog();
						showShortToast(getResources().getString(R.string.app_string_neterror));
					}
				}));
	}
	
	
	
	/**
	 * Logs out locally: sets is_login to 0, blanks the saved password, security time, session key
	 * and member id, and then opens LoginActivity, so the user must sign in again.
	 */
	private void exitLogin() {
		setInfoSP("is_login", "0");
		setInfoSP("user_pwd", "");
		setInfoSP("all_security_time", "");
		setInfoSP("all_security_sessionkey", "");
		setInfoSP("mid", "");
		startActivity(LoginActivity.class);
	}
	
	private class LeftOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	private class SubmitOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Disabling the button first blocks double taps while the checks and the request run.
			// Each failing branch of subFlage and each failed response turns it back on.
			tv_submit.setEnabled(false);
			passNumberOld = et_passold.getText().toString().trim();
			passNumber = et_pass.getText().toString().trim();
			passNumberSure = et_passsure.getText().toString().trim();
			if(subFlage()==true){
				submit();
			}
		}
	}
	
	/**
	 * Checks in a fixed order and stops at the first failure with its own toast: old password
	 * present, old password equal to user_pwd, new password present, isValidNumAndCharters,
	 * isLength, confirmation present, confirmation equal to new, new different from user_pwd.
	 * Example: if the old password matches, the new one is abc123 and the confirmation is abc124,
	 * it shows change_password_Inconsistent and returns false.
	 */
	private boolean subFlage(){
		if (!TextUtil.isNull(passNumberOld)) {
			if(getInfoSP("user_pwd").equals(passNumberOld)) {
				if (!TextUtil.isNull(passNumber)) {
					if (TextUtil.isValidNumAndCharters(passNumber)) {
						if (TextUtil.isLength(passNumber)) {
							if (!TextUtil.isNull(passNumberSure)) {
								if(passNumberSure.equals(passNumber)){
									if(getInfoSP("user_pwd").equals(passNumber)){
										tv_submit.setEnabled(true);
										showShortToast(getResources().getString(R.string.change_password_new_Inconsistent));
										return false;
									}else{
										// When every check passes, the button stays disabled and
										// gets the off background while the request runs.
										tv_submit.setEnabled(false);
										tv_submit.setBackgroundResource(R.drawable.start_egg_off);
									}
									return true;
								}else{
									tv_submit.setEnabled(true);
									showShortToast(getResources().getString(R.string.change_password_Inconsistent));
									return false;
								}
							} else {
								tv_submit.setEnabled(true);
								showShortToast(getResources().getString(R.string.change_password_sure));
								return false;
							}
						} else {
							// This branch has no return of its own; it falls through to the final
							// return false.
							tv_submit.setEnabled(true);
							showShortToast(R.string.register_verify_pwd_length);
						}
					} else {
						tv_submit.setEnabled(true);
						showShortToast(R.string.register_verify_pwd_number);
						return false;
					}
				} else {
					tv_submit.setEnabled(true);
					showShortToast(getResources().getString(R.string.change_passwordin_new));
					return false;
				}
			}else{
				tv_submit.setEnabled(true);
				showShortToast(getResources().getString(R.string.change_passwordoldsure));
				return false;
				
			}
		} else {
			tv_submit.setEnabled(true);
			showShortToast(getResources().getString(R.string.change_passwordin_old));
			return false;
		}
		return false;
	}
}
