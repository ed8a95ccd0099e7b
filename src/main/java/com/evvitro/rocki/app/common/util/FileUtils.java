package com.evvitro.rocki.app.common.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app.
 */
public class FileUtils {

	/**
	 * The app's cache folder on the external storage, or the internal one when there is no
	 * external storage.
	 */
	public static String getAppCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Makes the folder, with any missing parents.
	 */
	public static void CreateDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
