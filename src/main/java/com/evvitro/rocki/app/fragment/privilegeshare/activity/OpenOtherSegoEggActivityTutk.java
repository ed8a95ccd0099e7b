/*
 * Shows the live status of another user's device, given by a mid passed in the launching intent,
 * and opens its video stream on request. Each time the screen resumes it asks the server for that
 * device's binding; if a 20-character device number comes back while the network is up, it builds
 * a stream address and starts an RTMP guest player. Player callbacks and a connectivity receiver
 * then change the shared devStatus code, and setUiStatus redraws the screen from it. The video
 * button only becomes enabled once the player reports success.
 */
package com.evvitro.rocki.app.fragment.privilegeshare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.evvitro.rocki.app.bluetooth.StringUtil;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.sego.RoundButton;
import com.evvitro.rocki.app.fragment.sego.activity.BaseRockiActivity;
import com.evvitro.rocki.app.fragment.sego.sephone.VideoCallActivityHorizontalTUTK;
import com.evvitro.rocki.app.net.api.QueryOtherDeviceParam;
import com.evvitro.rocki.app.net.api.foreign.QueryOtherDeviceParamEn;
import com.evvitro.rocki.app.net.model.SystemModel;

import org.anyrtc.core.RTMPGuestHelper;
import org.anyrtc.core.RTMPGuestKit;

public class OpenOtherSegoEggActivityTutk extends BaseRockiActivity implements
		RTMPGuestHelper {
	/**
	 * 他人设备id
	 */
	public static final String OTHERSEGO_EXTRAS_MID = "OTHERSEGO_MID";
	public static final String TAG = OpenOtherSegoEggActivityTutk.class
			.getSimpleName();
	private RoundButton roundButton;
	private TextView tv_welc;
	private TextView tv_btn;
	private TextView tv_ps;
	private View rl_bingding_bg;
	private View ll_status;
	private RoundButton roundStatus;
	private TextView tv_status;
	/**
	 * Cleared in onStop so a close callback that arrives after the screen has stopped does not
	 * switch the UI to the offline state; set again on resume.
	 */
	public boolean upLoadDevice = true;
	/**
	 * Stays null until a successful query returns a 20-character device number while the network
	 * is connected.
	 */
	private String rtmpUrl;
	/**
	 * Non-null only while a stream is being pulled. getDeviceStatus creates it only when it is
	 * null, so repeated queries do not start a second player; stopCheckDeviceStatus releases it
	 * and sets it back to null.
	 */
	private RTMPGuestKit mGuest = null;
	/**
	 * setUiStatus draws 2 (online) and 3 (went offline) in their own way. Every other value, such
	 * as 0 (error or no network), 1 (device found) or 5 (nothing bound), falls to the default
	 * layout.
	 */
	private int devStatus;
	private String deviceNum;
	/**
	 * Set only by the connectivity receiver. If it is still false when the query reply arrives, no
	 * stream is started and the screen stays in the default state.
	 */
	private boolean isNetworkConnected = false;
	Handler handler = new Handler();
	/**
	 * Sent in every status query as the device owner to look up, next to this user's own mid.
	 */
	private String otherMid;

	private ConnectionChangeReceiver myConnectionChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sego_egg_other_launcher);
		ImmersionBar.with(this).statusBarDarkFont(false).init();
		otherMid = getIntent().getStringExtra(OTHERSEGO_EXTRAS_MID);
		// Registered before the first query so the network flag can be set; onDestroy unregisters
		// the same receiver instance.
		registerNetworkReceiver();
		initViews();
		initEvents();
		init();
	}

	/**
	 * 初始化findViewById
	 */
	protected void initViews() {
		roundButton = (RoundButton) findViewById(R.id.roundButton);
		tv_welc = (TextView) findViewById(R.id.tab_home_tv1);
		tv_btn = (TextView) findViewById(R.id.tv_btn);
		tv_ps = (TextView) findViewById(R.id.tv_ps);
		rl_bingding_bg = findViewById(R.id.iv_launcher);
		ll_status = findViewById(R.id.ll_status);
		roundStatus = (RoundButton) findViewById(R.id.roundStatus);
		tv_status = (TextView) findViewById(R.id.tv_status);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		// devStatus is still 0 here, so the screen starts in the default layout with the video
		// button disabled.
		setUiStatus();
		roundButton.setOnClickListener(new StartViedoOnClickListener());
	}

	/**
	 * 初始化
	 */
	public void init() {
		String accountnumber = getIntent().getStringExtra("accountnumber");
	}

	@Override
	public void onResume() {
		super.onResume();
		upLoadDevice = true;
		// Runs again on every return to the foreground, because onStop tears down the player.
		checkDevicePairedAndStatus();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop======");
		upLoadDevice = false;
		// Stopping the player here means no stream keeps running in the background, and the next
		// onResume starts a fresh one.
		stopCheckDeviceStatus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy======");
		unregisterReceiver(myConnectionChangeReceiver);

	}

	/**
	 * 检查设备是否绑定或者状态
	 */

	public void checkDevicePairedAndStatus() {
		upLoadDevice = true;

		getDeviceInfoTutk();
	}

	/**
	 * 停止检查设备状态
	 */
	public void stopCheckDeviceStatus() {
		if (mGuest != null) {
			mGuest.StopRtmpPlay();
			// Clear is called after stopping, and the reference is then dropped so getDeviceStatus
			// will create a new instance.
			mGuest.Clear();
			mGuest = null;
		}

	}

	public void getDeviceStatus() {
		// 尚未开始拉流时才创建播放实例
		if (mGuest == null) {
			Log.e(TAG,
					"getDeviceStatus================================???????????");
			mGuest = new RTMPGuestKit(this);
			mGuest.StartRtmpPlay(rtmpUrl, false, 0L);
		}
	}

	/**
	 * Only case 2 enables the video button, so openVideo can only run after a stream has started
	 * on rtmpUrl.
	 */
	private void setUiStatus() {
		switch (devStatus) {
			case 2:// 有设备并且在线
				rl_bingding_bg.setBackgroundResource(R.drawable.home_dev1);
				tv_btn.setText(getString(R.string.tab_home_tv3));
				tv_welc.setText(getString(R.string.tab_home_tv7));
				tv_ps.setText(getString(R.string.tab_home_tv5));
				ll_status.setVisibility(View.VISIBLE);
				ll_status.setBackgroundResource(R.drawable.ll_home_status1);
				roundStatus.setColorRK(R.color.rocky_home_status1);
				tv_status.setText(R.string.tab_home_tv8);
				tv_status.setTextColor(getResources().getColor(R.color.white));
				roundButton.setColorRK(R.color.rocky_login);
				roundButton.setEnabled(true);
				tv_ps.setVisibility(View.VISIBLE);
				break;
			case 3: // 有设备从在线变为离线
				rl_bingding_bg.setBackgroundResource(R.drawable.home_no);
				tv_btn.setText(getString(R.string.tab_home_tv6));
				tv_welc.setText(getString(R.string.tab_home_tv4));
				tv_ps.setText(getString(R.string.tab_home_tv5));
				tv_ps.setVisibility(View.VISIBLE);
				ll_status.setVisibility(View.VISIBLE);
				ll_status.setBackgroundResource(R.drawable.ll_home_status2);
				roundStatus.setColorRK(R.color.rocky_home_status2);
				tv_status.setText(R.string.tab_home_tv9);
				tv_status
						.setTextColor(getResources().getColor(
								R.color.rocky_home_status2));
				roundButton
						.setColorRK(R.color.rocky_frag_home_round);
				roundButton.setEnabled(false);
				break;
			default:
				rl_bingding_bg.setBackgroundResource(R.drawable.home_no);
				tv_btn.setText(getString(R.string.tab_home_tv6));
				tv_welc.setText(getString(R.string.tab_home_tv1));
				tv_ps.setText(getString(R.string.tab_home_tv2));
				tv_ps.setVisibility(View.INVISIBLE);
				ll_status.setVisibility(View.GONE);
				roundButton.setEnabled(false);
				roundButton
						.setColorRK(R.color.rocky_frag_home_round);
				break;
		}
	}

	/**
	 * 查询设备是否绑定并获取设备状态--tutk长链接使用
	 */
	private void getDeviceInfoTutk() {
		HttpRichParamModel param = null;
		// The Chinese and non-Chinese request classes get the same four values: own mid, otherMid,
		// security time and session key.
		if (isZh().equals("zh")) {
			param = new QueryOtherDeviceParam(
					getInfoSP("mid"),
					otherMid, getInfoSP("all_security_time"),
					getInfoSP("all_security_sessionkey"));
		} else {
			param = new QueryOtherDeviceParamEn(
					getInfoSP("mid"),
					otherMid, getInfoSP("all_security_time"),
					getInfoSP("all_security_sessionkey"));
		}
		LiteHttpConfig.getLiteHttp().executeAsync(
				param.setHttpListener(new HttpListener<SystemModel>() {
					@Override
					public void onSuccess(SystemModel data,
										  Response<SystemModel> response) {
						// Only retCode "0000" counts as success; a null or any other code goes to
						// the session-failure branch below.
						if (!TextUtil.isNull(data.jsondata.retCode)
								&& data.jsondata.retCode.equals("0000")) {
							Log.i(TAG,
									"……设备状态查询成功……data.jsondata.totalrecords==="
											+ data.jsondata.totalrecords);
							// A missing totalrecords is treated the same as "0", meaning no device
							// is bound.
							if (!TextUtil.isNull(data.jsondata.totalrecords)) {
								if (data.jsondata.totalrecords.equals("0")) {
									Log.i(TAG, "……没有绑定设备……");
									devStatus = 5;
									setUiStatus();
								} else {
									// Status 1 still draws the default layout. The online state is
									// shown only after the player reports success.
									devStatus = 1;
									setUiStatus();
									if (!TextUtil.isNull(data.jsondata.retVal.deviceno)) {
										Log.i(TAG, "……有设备……");
										String devNum = data.jsondata.retVal.deviceno;
										// A device number of any length other than 20 is only
										// logged, so no stream address is built and the screen
										// stays in the default state.
										if (devNum.length() == 20) {
											deviceNum = devNum;
											Log
													.i(TAG,
															"deviceno=========="
																	+ data.jsondata.retVal.deviceno);
											Log
													.i(TAG,
															"termid=========="
																	+ data.jsondata.retVal.termid);
											Log
													.i(TAG,
															"otherPullSessionkey=========="
																	+ (TextUtil.isNull(data.jsondata.retVal.sessionkey) ? "empty" : "***"));
											if (isNetworkConnected) {
												// The address joins the device number, a fixed
												// literal, and the user's own mid and session key
												// separated by a comma. The same string is later
												// passed to the video screen.
												rtmpUrl = deviceNum
														+ ":Sego4b88:"
														+ getInfoSP("mid")
														+ ","
														+ getInfoSP("all_security_sessionkey");
												Log.i(TAG, "……rtmpUrl……"
														+ deviceNum + ":***");
												getDeviceStatus();
											}
										} else {
											Log
													.i(TAG,
															"deviceno=========="
																	+ data.jsondata.retVal.deviceno);
										}
									}
								}
							} else {
								devStatus = 5;
								setUiStatus();
								Log.i(TAG, "……没有绑定设备……");
							}
						} else {
							// Any retCode other than "0000" is treated as an invalid session. The
							// user is sent to login and the parent screens are finished through
							// their static instances (SharedDevicesActivity's only if it opened this).
							devStatus = 0;
							setUiStatus();
							Log.i(TAG, "……设备状态查询失败……");
							Log.i(TAG, "……哈哈哈哈……" + data.jsondata.retCode);
							startLoginActivity(
									getResources().getString(
											R.string.media_getdata_fail),
									data.jsondata.retCode,
									LoginActivity.class);
							if (SharedDevicesActivity.instance != null) {
								SharedDevicesActivity.instance.finish();
							}
							MainTabActivityNew.instance.finish();
						}
					}

					@Override
					public void onFailure(HttpException e,
										  Response<SystemModel> response) {
						Log.i(TAG, "……w网络异常……");
						// A network failure resets the screen to the default layout but leaves any
						// running player alone.
						devStatus = 0;
						setUiStatus();
					}
				}));

	}

	private void openVideo() {
		// Guards against an empty address. The button is disabled until status 2, which needs a
		// started stream, so rtmpUrl is set by then.
		if (rtmpUrl.length() == 0) {
			return;
		}
		Intent intent = new Intent(OpenOtherSegoEggActivityTutk.this, VideoCallActivityHorizontalTUTK.class);
		Bundle bundle = new Bundle();
		bundle.putString("VIDEO_RTMP_URL", rtmpUrl);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * Splits the message at its first two commas and only logs the three parts, for example
	 * "a,b,c,d" gives "a", "b" and "c,d". The message must contain at least two commas, which the
	 * caller's check is meant to ensure.
	 */
	private void deviceStatusUiModify(String ioCtrlMessage) {

		int first = ioCtrlMessage.indexOf(",");
		int two = ioCtrlMessage.indexOf(",", first + 1);
		String ioCtrlMessageOne = ioCtrlMessage.substring(0, first);
		String ioCtrlMessageOneTwo = ioCtrlMessage.substring(first + 1, two);
		String ioCtrlMessagethree = ioCtrlMessage.substring(two + 1);
		Log.i(TAG, "deviceStatusUiModify====进入1===" + ioCtrlMessageOne
				+ "===ioCtrlMessageOneTwo===" + ioCtrlMessageOneTwo
				+ "===ioCtrlMessagethree===" + ioCtrlMessagethree);
	}

	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		myConnectionChangeReceiver = new ConnectionChangeReceiver();
		registerReceiver(myConnectionChangeReceiver, intentFilter);
	}

	private class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 获得网络连接服务
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// 设备可能没有移动网络或WiFi，此时对应的NetworkInfo为null
			boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
			boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
			// The connection counts as lost only when both mobile and Wi-Fi are down; either one
			// being connected marks the network as available.
			if (!mobConnected && !wifiConnected) {
				Log.e(TAG, "网络连接不可用");
				isNetworkConnected = false;
				// Tears down the player right away so no close callback can mark the device
				// offline while there is no network.
				stopCheckDeviceStatus();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.e(TAG, "网络连接不可用=========Ui更新");
						devStatus = 0;
						setUiStatus();

					}

				});

			} else {
				Log.e(TAG, "网络可用");
				isNetworkConnected = true;
			}
		}
	}

	/**
	 * 点击开始视频
	 */
	private class StartViedoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			openVideo();
		}
	}

	@Override
	public void OnRtmplayerOK() {
		// 播放成功
		Log.e(TAG, "OnRtmplayerOK=======在线");

		// Player callbacks may arrive off the main thread, so devStatus and the views are changed
		// on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				devStatus = 2;
				setUiStatus();
			}
		});
	}

	@Override
	public void OnRtmplayerClosed(int errCode) {
		Log.e(TAG, "OnRtmplayerClosed=======离线");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				deviceOffline();
			}
		});
	}

	private void deviceOffline() {
		// The device is shown as offline only while the screen is active and the network is up.
		// Otherwise a close caused by onStop or by losing the network would be mistaken for the
		// device dropping out.
		if (upLoadDevice) {
			if (isNetworkConnected) {
				devStatus = 3;
				setUiStatus();
				Log.e(TAG, "OnRtmplayerClosed=======deviceOffline===" + upLoadDevice);
			}
		}
	}

	@Override
	public void OnReceiveIOCtrlMessage(int cmd, final byte[] data) {
		final String ioCtrlMessage = new String(data);
		if (!TextUtil.isNull(ioCtrlMessage)) {
			Log.e(TAG, "OnReceiveIOCtrlMessage====" + ioCtrlMessage);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// deviceStatusUiModify is called only when getKeyTime on the comma separator
					// returns more than 1. Any other result ignores the message.
					int keyt = StringUtil.getKeyTime(ioCtrlMessage, ",");
					if (keyt > 1) {
						deviceStatusUiModify(ioCtrlMessage);
					}
				}
			});

		}
	}

	@Override
	public void OnVideoFirstFrame() {
		Log.e(TAG, "OnVideoFirstFrame");
	}

	@Override
	public void OnRtmplayerStatus(int cacheTime, int curBitrate) {
	}
}
