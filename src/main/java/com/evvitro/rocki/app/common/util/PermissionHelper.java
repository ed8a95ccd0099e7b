package com.evvitro.rocki.app.common.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * App-ops checks, such as whether location (which Wi-Fi scan results need) is allowed for this
 * app.
 */
public class PermissionHelper {

	/**
	 * Returns the AppOpsManager mode (MODE_ALLOWED, MODE_IGNORED, ...) of the operation for this
	 * app. From Android 6.0 the operation is looked up by its name opString; before that by its
	 * number op (for example 1 fine location, 2 GPS), through the hidden int form.
	 */
	public static int checkOp(Activity activity, int op, String opString) {
		AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return appOpsManager.checkOpNoThrow(opString, Process.myUid(), activity.getPackageName());
		}
		try {
			Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
			return (Integer) method.invoke(appOpsManager, op, Process.myUid(), activity.getPackageName());
		} catch (Exception e) {
			return AppOpsManager.MODE_ALLOWED;
		}
	}
}
