/*
 * Runs the app's launch screen: onCreate builds a four-page swipe guide, then checks a fixed set
 * of runtime permissions through PermissionUtils. Once the permissions are held, Goapps either
 * sends the user to LoginActivity after two seconds when no saved credentials exist, or calls
 * login, which posts the saved credentials asynchronously. A reply is handled by saving session
 * data or showing a dialog, then calling success after a one-second delay, which shows the guide
 * on first launch, goes to the main tabs or goes to login. Flags such as isLoginSuccess,
 * isLastPage and isDragPage, plus preferences read through getInfoSP, carry state between these
 * callbacks.
 */
package com.evvitro.rocki.app.activity.homepage;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.segopetlib.app.BaseActivityWhrite;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.common.util.DeviceUtils;
import com.evvitro.rocki.app.common.util.PermissionUtils;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.common.view.CommonMessageDialogOneButton;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.MemberLoginParam;
import com.evvitro.rocki.app.net.api.foreign.MemberLoginParamEn;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 引导闪屏页面
 */
public class SplashActivity extends BaseActivityWhrite implements View.OnClickListener {
	public static String TAG = "SplashActivity";

	private ViewPager viewpager;
	private List<View> views;
	private ImageView splash_top;
	private View oneView;
	private View twoView;
	private View threeView;
	private View lastView;
	/**
	 * Filled by reflection in GoViewpager from the ViewPager's private edge fields; they stay null
	 * when that lookup throws.
	 */
	private EdgeEffectCompat leftEdge = null;
	private EdgeEffectCompat rightEdge = null;
	/**
	 * isLastPage is true while page index 3 is selected, and isDragPage only while the pager
	 * reports a drag; together they detect a swipe past the final page.
	 */
	private boolean isLastPage = false;
	private boolean isDragPage = false;
	private int loginTimes = 3;
	/**
	 * Labels shown in the permission explanation dialog; built in init because resources need the
	 * created activity.
	 */
	private String[] PERMISSIONS_STRING;
	/**
	 * Passed with every permission request and matched in onRequestPermissionsResult, which
	 * ignores any other request code.
	 */
	private final int REQUEST_CODE_PERMISSIONS = 2;
	/**
	 * The same array goes to the initial check, the re-requests and the result handling, so all
	 * three work on one permission set.
	 */
	private final String[] PERMISSIONS = new String[]{
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};

	/**
	 * Kept as a field so success() can see whether the "logged in elsewhere" dialog is still on
	 * screen and leave navigation to its button.
	 */
	private CommonMessageDialogOneButton loginDialog;
	/**
	 * Set by the login callbacks; success() reads it to choose goApp over the login screen.
	 */
	private boolean isLoginSuccess = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// init must run before requestMorePermissions, because the permission callbacks use
		// mHandler and PERMISSIONS_STRING, which init sets.
		init();
		requestMorePermissions();
		Log.i(TAG, "=====语言-===" + isZh());
	}

	/**
	 * Shared by the delayed navigation runnables, so the back-key exit can drop them all with one
	 * removeCallbacksAndMessages(null) call.
	 */
	private Handler mHandler;

	private void init() {

		PERMISSIONS_STRING = new String[]{getResources().getString(R.string.str_Microphone),
				getResources().getString(R.string.str_Camera),
				getResources().getString(R.string.str_loca),
				getResources().getString(R.string.str_Phone)};

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		splash_top = (ImageView) findViewById(R.id.splash_rocky);

		mHandler = new Handler();


		GoViewpager();

	}

	/**
	 * When TextUtil.isNull reports any of user_name, user_pwd or app_id as empty, the user goes to
	 * LoginActivity after 2000 ms; otherwise an automatic login is attempted.
	 */
	private void Goapps() {
		//检查是否保存过登录信息
		if (TextUtil.isNull(getInfoSP("user_name")) || TextUtil.isNull(getInfoSP("user_pwd")) || TextUtil.isNull(getInfoSP("app_id"))) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(LoginActivity.class);
					finish();
				}
			}, 2000);
		} else {
			login();
		}
	}

	/**
	 * After 200 ms, opens the main tabs only when is_login equals "1", otherwise LoginActivity; it
	 * posts on a new Handler rather than mHandler.
	 */
	private void goApp() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (getInfoSP("is_login").equals("1")) {
					startActivity(MainTabActivityNew.class);
				} else {
					startActivity(LoginActivity.class);
				}
				finish();
			}
		}, 200);
	}


	/**
	 * Builds the four guide pages in display order; that order is what makes index 3 the last page
	 * in the page listener below.
	 */
	private void GoViewpager() {
		views = new ArrayList<View>();
		// 加载四个引导页layout文件
		oneView = View.inflate(this, R.layout.view_splashone, null);
		twoView = View.inflate(this, R.layout.view_splashtwo, null);
		threeView = View.inflate(this, R.layout.view_splashthree, null);
		lastView = View.inflate(this, R.layout.view_splashfour, null);
		lastView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(LoginActivity.class);
				finish();
			}
		});

		views.add(oneView);
		views.add(twoView);
		views.add(threeView);
		views.add(lastView);

		SplashAdapter adapter = new SplashAdapter(views);
		viewpager.setAdapter(adapter);

		// Reads ViewPager's private mLeftEdge and mRightEdge; getDeclaredField throws when a name
		// is absent, and the catch then leaves both fields null.
		try {
			Field leftEdge = viewpager.getClass().getDeclaredField("mLeftEdge");
			Field rightEdge = viewpager.getClass().getDeclaredField("mRightEdge");

			if (leftEdge != null && rightEdge != null) {
				leftEdge.setAccessible(true);
				rightEdge.setAccessible(true);
				this.leftEdge = (EdgeEffectCompat) leftEdge.get(viewpager);
				this.rightEdge = (EdgeEffectCompat) rightEdge.get(viewpager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				isLastPage = arg0 == 3;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// On the last page, a drag with a pixel offset of 0 means the user is pulling
				// beyond the end, so it opens login; isFinishing stops repeated scroll events from
				// starting it twice.
				if (isLastPage && isDragPage && arg2 == 0 && !isFinishing()) {
					startActivity(LoginActivity.class);
					finish();
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 1 is ViewPager.SCROLL_STATE_DRAGGING, so settling or idle clears the flag.
				isDragPage = arg0 == 1;
			}
		});
	}

	/**
	 * Reached only through initSephoneService from the login reply; the 1000 ms delay gives any
	 * dialog shown in that reply time to appear before success() checks it.
	 */
	protected void onServiceReady() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				success();
			}
		}, 1000);
	}

	private void initSephoneService() {
		onServiceReady();
	}

	/**
	 * Runs from a delayed post, so it returns if the activity is already finishing.
	 */
	private void success() {
		if (isFinishing()) {
			return;
		}
		// First launch: is_first is not yet "1", so the splash image is replaced by the guide and
		// the flag is stored, which makes later launches take the else branch.
		if (!getInfoSP("is_first").equals("1")) {
			Log.i("", "hehe===========");
			splash_top.setVisibility(View.GONE);
			viewpager.setVisibility(View.VISIBLE);
			setInfoSP("is_first", "1");
		} else {
			Log.i("", "haha ===========");
			// A successful login, or a stored is_login of "0", hands the choice of screen to
			// goApp.
			if (isLoginSuccess || getInfoSP("is_login").equals("0")) {
				goApp();
				return;
			}
			if (getInfoSP("is_first").equals("1")) {
				Log.i("", "hehe===========");
				// Left empty on purpose: the open loginDialog's button navigates to login itself.
				if (loginDialog != null && loginDialog.isShowing()) {

				} else {
					startActivity(LoginActivity.class);
					finish();
				}
			}
		}
	}

	/**
	 * 设置当前page
	 */
	private void setCurView(int position) {
		// Out-of-range positions are ignored; with four pages, 4 or -1 does nothing.
		if (position < 0 || position >= views.size()) {
			return;
		}
		viewpager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		// Relies on the clicked view's tag holding an Integer page index.
		setCurView((Integer) v.getTag());
	}

	// 再按一次退出程序
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit; e.g. a press at t shows the toast, and a
			// second at t+1500 finishes. exitTime starts at 0, so the first press always shows the
			// toast.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showShortToast(R.string.square_exit);
				exitTime = System.currentTimeMillis();
			} else {
				// Drops pending runnables on mHandler so a delayed navigation cannot start a
				// screen after the user exits.
				mHandler.removeCallbacksAndMessages(null);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 6.0权限获取
	 */
	private void requestMorePermissions() {

		PermissionUtils.checkMorePermissions(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
			@Override
			public void onHasPermission() {
				//有了相关的权限
				Goapps();
			}

			@Override
			public void onUserHasAlreadyTurnedDown(String... permission) {
				//这里应该弹窗出来对权限进行说明
				showExplainDialog();
			}

			@Override
			public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
				//这里的意思是说用户之前已经拒绝过，所以我们弹窗来提示直接请求权限
				//用户将可以选择再次拒绝，或者同意授权
				PermissionUtils.requestMorePermissions(SplashActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Granted leads to Goapps; a plain refusal skips the network login and calls goApp after
		// 1000 ms; "don't ask again" offers the settings screen.
		if (requestCode == REQUEST_CODE_PERMISSIONS) {   //这个就是在requestPermission方法中定义的常量
			PermissionUtils.onRequestMorePermissionsResult(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
				@Override
				public void onHasPermission() {
					Goapps();
				}
				@Override
				public void onUserHasAlreadyTurnedDown(String... permission) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							goApp();
						}
					}, 1000);
				}
				@Override
				public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
					//这是用户选择了拒绝并且不再询问，所以我们直接提示用户去设置中开启权限
					showToAppSettingDialog();
				}
			});
		}
	}

	/**
	 * 显示到应用信息界面的Dialog
	 */
	private void showToAppSettingDialog() {
		// Not cancelable, so the user must choose: cancel continues through goApp, and the other
		// button opens app settings and closes this screen.
		CommonMessageDialog dialog = new CommonMessageDialog(this, getString(R.string.points_warning), getString(R.string.splash_open_permissions),
				getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goApp();
			}
		}, getString(R.string.dialog_btn_go_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//这里的意思是若提示信息不对，相关权限的话，可以跳转到设置界面去修改
				PermissionUtils.toAppSetting(SplashActivity.this);
				finish();
			}
		});

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 提示权限说明的dialog
	 */
	private void showExplainDialog() {
		// The message joins str_need, the labels as Arrays.toString prints them (e.g. "[A, B, C,
		// D]") and str_permissions; the only button asks for the permissions again.
		CommonMessageDialogOneButton cmd = new CommonMessageDialogOneButton(this, 0.75, getString(R.string.points_warning), getResources().getString(R.string.str_need) + Arrays.toString(PERMISSIONS_STRING) + getResources().getString(R.string.str_permissions),
				getString(R.string.dialog_btn_true), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
				PermissionUtils.requestMorePermissions(SplashActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
			}
		});
		cmd.setCancelable(false);
		cmd.setCanceledOnTouchOutside(false);
		if (!this.isFinishing()){
			cmd.show();
		}
	}

	/**
	 * The zh locale selects MemberLoginParam and any other locale MemberLoginParamEn; both get the
	 * same stored values in the same order, with firebase_token passed twice.
	 */
	private void login() {
		Log.e(TAG, "APP_UUID==" + getInfoSP("app_id"));
		Log.e(TAG, "FIREBASE_TOKEN==" + getInfoSP("firebase_token"));

		HttpRichParamModel memberLoginParam;
		if (isZh().equals("zh")) {
			memberLoginParam = new MemberLoginParam(
					getInfoSP("user_name"), getInfoSP("user_pwd"), "1",
					getInfoSP("app_id"), "com.vava.pet", getInfoSP("firebase_token"),
					"android", getInfoSP("firebase_token"), "1");
		} else {
			memberLoginParam = new MemberLoginParamEn(
					getInfoSP("user_name"), getInfoSP("user_pwd"), "1",
					getInfoSP("app_id"), "com.vava.pet", getInfoSP("firebase_token"),
					"android", getInfoSP("firebase_token"), "1");
		}

		LiteHttpConfig.getLiteHttp(getApplicationContext(), 1500, 1500, false).executeAsync(memberLoginParam.setHttpListener(new HttpListener<LoginMemberModel>() {

			@Override
			public void onSuccess(LoginMemberModel loginMemberModel, Response<LoginMemberModel> response) {
				// An empty retCode or an unrecognised one shows the network error dialog; "0000"
				// stores the session and "6666" takes the logged-in-elsewhere path.
				if (!TextUtil.isNull(loginMemberModel.jsondata.retCode)) {
					if (loginMemberModel.jsondata.retCode.equals("0000")) {
						//保存MID
						LoginMemberModel.Member member = loginMemberModel.jsondata.retVal;
						Log.i(TAG, "member.KEY_MID==" + member.mid);
						// Stored credentials are replaced with the ones returned by the server,
						// which the next launch sends.
						setInfoSP("mid", member.mid);
						setInfoSP("user_name", member.accountnumber);
						setInfoSP("user_pwd", member.password);

						setInfoSP("all_security_time", member.time);
						setInfoSP("all_security_sessionkey", member.sessionkey);

						// The key "0" records "1" when the member has a non-empty deviceno, else
						// "0".
						if (!TextUtil.isNull(member.deviceno)) {
							setInfoSP("0", "1");
						} else {
							setInfoSP("0", "0");
						}

						Log.i(TAG, "请求参数：时间===" + getInfoSP("all_security_time"));
						// Must be set before initSephoneService so that success() a second later
						// sees it and calls goApp.
						isLoginSuccess = true;
						initSephoneService();

					} else {
						isLoginSuccess = false;
						Log.i(TAG, "data.jsondata.retCode====" + loginMemberModel.jsondata.retCode
								+ "===data.jsondata.retDesc==="
								+ loginMemberModel.jsondata.retDesc+"===loginTimes==="+loginTimes);

						if (loginMemberModel.jsondata.retCode.equals("6666")) {
							// success() still runs here, and with isLoginSuccess false it waits if
							// loginDialog is showing and otherwise goes to login.
							initSephoneService();
							String opttime = loginMemberModel.jsondata.retVal.opttime;
							// opttime must be a decimal number string; Long.parseLong throws on
							// anything else.
							long time = Long.parseLong(opttime);
							Log.i(TAG, "opttimes====" + opttime+"==="+"opttime==="+time);
							// The dialog is shown at most once: after the flag is stored, later
							// responses of this kind go straight to LoginActivity.
							if (getInfoSP("splsh_login_dialog_isshow").equals("1")) {
								startActivity(LoginActivity.class);
								finish();
							} else {
								startLoginActivityDialog(time);
								setInfoSP("splsh_login_dialog_isshow", "1");
							}
						} else {
							networkErrorDialog();
						}
					}
				} else {
					isLoginSuccess = false;
					networkErrorDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, Response<LoginMemberModel> response) {
				isLoginSuccess = false;
				networkErrorDialog();
			}
		}));
	}

	//已在别处登录Dialog
	public void startLoginActivityDialog(long otiTimes) {
		// The formatted time is placed between the two parts of the message.
		String times = DeviceUtils.strToDateLong(otiTimes);
		Log.i(TAG, "opttime==========="+times);
		loginDialog = new CommonMessageDialogOneButton(this, 0.75, getString(R.string.points_warning), getString(R.string.dialog_loggedin_message_one) + " " + times + " " + getString(R.string.dialog_loggedin_message_two),
				getString(R.string.dialog_btn_true), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();

				startActivity(LoginActivity.class);
				finish();
			}
		});
		loginDialog.setCancelable(false);
		loginDialog.setCanceledOnTouchOutside(false);
		if (!this.isFinishing()){
			loginDialog.show();
		}
	}

	/**
	 * Not cancelable: cancel goes to LoginActivity after 300 ms, and retry calls login() again,
	 * which can show this dialog again on another failure.
	 */
	public void networkErrorDialog() {
		CommonMessageDialog dialog = new CommonMessageDialog(this, getString(R.string.points_warning), getString(R.string.app_string_neterror),
				getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(LoginActivity.class);
						finish();
					}
				}, 300);
			}
		}, getString(R.string.device_setwifi_btn_retry), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				login();
			}
		});

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}




}
