package com.evvitro.rocki.app.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.QueryAppinfoParam;
import com.evvitro.rocki.app.net.api.foreign.QueryAppinfoParamEn;
import com.evvitro.rocki.app.net.model.AppversionModel;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;

/**
 * Checks the server (getAppVersionInfo) for a newer version of the app and offers its download.
 */
public class UpdateManagerAbout {
	/** The app kind getAppVersionInfo is asked about: 1, the phone app. */
	private static final String APP_TYPE = "1";

	private Activity mActivity;

	public UpdateManagerAbout(Activity activity) {
		mActivity = activity;
	}

	/**
	 * When the newest version the server lists has a higher versionCode than the installed app, a
	 * dialog offers to open its download address in the browser; otherwise a toast says the app is
	 * up to date or the check failed. silent is not used (the About screen passes false). isZh
	 * ("zh" or not) picks the server, as on every screen.
	 */
	public void checkUpdate(boolean silent, String isZh) {
		SharedPreferences sp = mActivity.getSharedPreferences("vavapet", Context.MODE_PRIVATE);
		String time = sp.getString("all_security_time", "");
		String sessionkey = sp.getString("all_security_sessionkey", "");
		HttpRichParamModel<AppversionModel> param;
		if ("zh".equals(isZh)) {
			param = new QueryAppinfoParam(APP_TYPE, Build.MODEL, time, sessionkey);
		} else {
			param = new QueryAppinfoParamEn(APP_TYPE, Build.MODEL, time, sessionkey);
		}
		LiteHttpConfig.getLiteHttp().executeAsync(param.setHttpListener(new HttpListener<AppversionModel>() {
			@Override
			public void onSuccess(AppversionModel data, Response<AppversionModel> response) {
				if (data.jsondata == null || !"0000".equals(data.jsondata.retCode) || data.jsondata.list == null) {
					toast(R.string.update_check_fail);
					return;
				}
				AppversionModel.Appversion newest = null;
				for (AppversionModel.Appversion version : data.jsondata.list) {
					if (newest == null || versionCode(version) > versionCode(newest)) {
						newest = version;
					}
				}
				if (newest != null && versionCode(newest) > installedVersionCode()) {
					showUpdateDialog(newest);
				} else {
					toast(R.string.update_latest_version);
				}
			}

			@Override
			public void onFailure(HttpException e, Response<AppversionModel> response) {
				toast(R.string.app_string_neterror);
			}
		}));
	}

	private void toast(int messageId) {
		Toast.makeText(mActivity, messageId, Toast.LENGTH_SHORT).show();
	}

	private static int versionCode(AppversionModel.Appversion version) {
		try {
			return Integer.parseInt(version.versionCode.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private int installedVersionCode() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog(final AppversionModel.Appversion version) {
		if (mActivity.isFinishing()) {
			return;
		}
		new CommonMessageDialog(mActivity, mActivity.getString(R.string.points_warning),
				mActivity.getString(R.string.update_new_version_found, version.versionName),
				mActivity.getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, mActivity.getString(R.string.dialog_btn_true), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.download)));
				} catch (ActivityNotFoundException e) {
					toast(R.string.download_error);
				}
			}
		}).show();
	}
}
