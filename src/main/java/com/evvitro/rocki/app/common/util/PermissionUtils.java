package com.evvitro.rocki.app.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests, and the answer to a request, reported through
 * PermissionCheckCallBack.
 */
public class PermissionUtils {

	public interface PermissionCheckCallBack {
		/** Every permission asked about is granted. */
		void onHasPermission();

		/** The user refused these, and the system would still ask again. */
		void onUserHasAlreadyTurnedDown(String... permission);

		/**
		 * These are not granted and the system gives no reason to explain first: either they
		 * were never asked for, or the user refused them with "don't ask again".
		 */
		void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
	}

	/**
	 * Reports whether all permissions are granted and, if not, which kind of refusal applies to
	 * the missing ones.
	 */
	public static void checkMorePermissions(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
		List<String> denied = new ArrayList<String>();
		boolean explain = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
				explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
			}
		}
		String[] deniedArray = denied.toArray(new String[denied.size()]);
		if (denied.isEmpty()) {
			callBack.onHasPermission();
		} else if (explain) {
			callBack.onUserHasAlreadyTurnedDown(deniedArray);
		} else {
			callBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
		}
	}

	/**
	 * Shows the system request for the permissions; the answer comes to the activity's
	 * onRequestPermissionsResult with requestCode.
	 */
	public static void requestMorePermissions(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/**
	 * The answer to requestMorePermissions: the permissions are checked again as in
	 * checkMorePermissions.
	 */
	public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
		checkMorePermissions(activity, permissions, callBack);
	}

	/**
	 * The answer to a request for the one permission, from the grantResults it brought.
	 */
	public static void onRequestPermissionResult(Activity activity, String permission, int[] grantResults, PermissionCheckCallBack callBack) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callBack.onHasPermission();
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			callBack.onUserHasAlreadyTurnedDown(permission);
		} else {
			callBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
		}
	}

	/**
	 * Opens the system settings page of this app, where the user can grant the permissions.
	 */
	public static void toAppSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
