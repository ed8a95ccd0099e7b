/*
 * Collects a password for an account name taken from the launching intent, then either registers
 * that account or sets a new password for it, depending on the "register_or_password" extra.
 * initView reads both extras and labels the screen for the chosen mode. It keeps the button
 * disabled until the password field holds text. A click sends the password through submit1 (reset)
 * or submit (register), and each picks a Chinese or other-language request class, posts it
 * asynchronously and shows a loading dialog until a reply arrives. On code "0000" each toasts
 * success, then opens LoginActivity after a one-second delay and finishes.
 */
package com.evvitro.rocki.app.activity.register.register;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivityWhrite;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.ForgetPasswordParam;
import com.evvitro.rocki.app.net.api.MemberRegisterParam;
import com.evvitro.rocki.app.net.api.foreign.ForgetPasswordParamEn;
import com.evvitro.rocki.app.net.api.foreign.MemberRegisterParamEn;
import com.evvitro.rocki.app.net.model.MemberModel;
import com.evvitro.rocki.app.net.model.SystemModel;

public class RegisterRockActivity extends BaseActivityWhrite {
	private Button btn ;
	private EditText et_password ;
	/**
	 * Account name from the "register_rock" extra; submit returns early when it is null or empty,
	 * and after a successful registration it is handed to LoginActivity.userNameTem.
	 */
	private String user_name ; 
	/**
	 * The value "password" selects the reset flow and any other value selects registration; the ""
	 * start value is replaced in initView by the intent extra.
	 */
	private String register_or_password = "" ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_rock);
		initView() ;
	}
	private void initView(){
		user_name = getIntent().getStringExtra("register_rock") ; 
		register_or_password = getIntent().getStringExtra("register_or_password") ; 
		TextView tv_top = (TextView)findViewById(R.id.tv_top) ; 
		TextView tv_name = (TextView)findViewById(R.id.tv_name) ; 
		et_password = (EditText)findViewById(R.id.et_pw) ; 
		btn = (Button)findViewById(R.id.bt_register) ; 		
		// Only the texts differ between the two modes; the same field and button serve both.
		if(register_or_password.equals("password")){
			tv_top.setText(getResources().getString(R.string.register_rocky_Verification_tvsetnewpw)) ;    
			tv_name.setText(getResources().getString(R.string.register_rocky_Verification_tvnewpw)) ;  
			et_password.setHint(getResources().getString(R.string.hint_login_rocky_newpw)) ; 
			btn.setText(getResources().getString(R.string.register_next)) ; 
		}else{
			tv_top.setText(getResources().getString(R.string.register_rocky_Verification_tvsetpw)) ;  
			tv_name.setText(getResources().getString(R.string.register_rocky_Verification_tvpw)) ;  
			et_password.setHint(getResources().getString(R.string.hint_login_rocky_pw)) ; 
			btn.setText(getResources().getString(R.string.login_rocky_register)) ; 
		}
		// Disabled from the start because onTextChanged fires only on later edits, so an untouched
		// empty field must not be submittable.
		btn.setEnabled(false) ; 
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enable state and background change together: typing "a" gives length 1, which
				// enables the button with login_bt2, and deleting it back to length 0 disables it
				// and restores login_bt.
				if(s.length()>0){
					btn.setBackgroundResource(R.drawable.login_bt2) ; 
					btn.setEnabled(true) ; 
				}else{
					btn.setEnabled(false) ; 
					btn.setBackgroundResource(R.drawable.login_bt) ;  
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is read at click time from the value fetched in initView.
				if(register_or_password.equals("password")){
					submit1(et_password.getText().toString()) ; 
				}else{
					submit(et_password.getText().toString()) ; 
				}
			}
		});
	}
	/**
	 * Sends a password reset for user_name as it stands, with no emptiness check before the
	 * request is built.
	 */
	private void submit1(String password) {
        showLoadingDialog(getString(R.string.register_registering));
        HttpRichParamModel model ;
        if (isZh().equals("zh")) {
            model = new ForgetPasswordParam(user_name,password);
        } else {
            model = new ForgetPasswordParamEn(user_name,password);
        }
        // The value returned by setHttpListener is what executeAsync runs, so request and listener
        // go out in one call; the callbacks come later, and each of their paths dismisses the
        // loading dialog shown above.
        LiteHttpConfig.getLiteHttp().executeAsync(model.setHttpListener(new HttpListener<MemberModel>() {
            @Override
            public void onSuccess(MemberModel memberModel, com.litesuits.http.response.Response<MemberModel> response) {
                // An empty retCode fails as any other non-"0000" code does.
                if (!TextUtil.isNull(memberModel.jsondata.retCode)) {
                    if (memberModel.jsondata.retCode.equals("0000")) {
                        dismissLoadingDialog();
                        showShortToast(R.string.findpwd_pwd_success);
                        // The one-second delay lets the success toast show before LoginActivity
                        // opens and this screen finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(LoginActivity.class);
                                finish();

                            }
                        }, 1000);
                    } else {
                        dismissLoadingDialog();
                        showShortToast(R.string.findpwd_pwd_fail);
                    }
                } else {
                    dismissLoadingDialog();
                    showShortToast(R.string.findpwd_pwd_fail);
                }
            }

            // Transport failures get the network-error toast, which is kept apart from a server
            // reply carrying a bad code.
            public void onFailure(HttpException e, com.litesuits.http.response.Response<MemberModel> response) {
                dismissLoadingDialog();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }
        }));
    }
	private void submit(String password) {
		// With no account name, no dialog or request is made, so the click does nothing visible.
		if (user_name == null || user_name.length() == 0) {
			return;
		}

		showLoadingDialog(getString(R.string.register_registering));
		HttpRichParamModel model;
		if (isZh().equals("zh")) {
			model = new MemberRegisterParam(user_name, password);
		} else {
			model = new MemberRegisterParamEn(user_name, password);
		}
		LiteHttpConfig
				.getLiteHttp()
				.executeAsync(
						model.setHttpListener(new HttpListener<SystemModel>() {
							@Override
							public void onSuccess(SystemModel systemModel,
									com.litesuits.http.response.Response<SystemModel> response) {
								// As in submit1, an empty retCode fails with the generic toast.
								if (!TextUtil
										.isNull(systemModel.jsondata.retCode)) {
									if (systemModel.jsondata.retCode
											.equals("0000")) {
										dismissLoadingDialog();
										// On success the reply content is stored under the "mid"
										// key before navigation is scheduled.
										setInfoSP("mid",
												systemModel.jsondata.content);
										showShortToast(R.string.register_success);
										new Handler().postDelayed(
												new Runnable() {
													@Override
													public void run() {
														// This is set inside the delayed run, just before
														// LoginActivity starts, so that screen can read the
														// newly registered name.
														LoginActivity.userNameTem = user_name;
														startActivity(LoginActivity.class);
														finish();
													}
												}, 1000);
									} else if (systemModel.jsondata.retCode
											.equals("1111")) {
										// account already registered
										dismissLoadingDialog();
										// "1111" is the only non-success code with its own
										// message; every other code falls through to
										// register_fail.
										showShortToast(R.string.register_account_done_regis);
									} else {
										dismissLoadingDialog();
										showShortToast(R.string.register_fail);
									}
								} else {
									dismissLoadingDialog();
									showShortToast(R.string.register_fail);
								}
							}

							public void onFailure(
									HttpException e,
									com.litesuits.http.response.Response<SystemModel> response) {
								// As in submit1, a failed request only dismisses the dialog and
								// shows the network-error toast, with no retry.
								dismissLoadingDialog();
								showShortToast(getResources().getString(
										R.string.app_string_neterror));

							}

						}));
	}
}
