package com.evvitro.rocki.app.common.util;

import com.evvitro.rocki.app.fragment.album.tutk.util.TutkPath;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the video call puts a snapshot or a recording.
 */
public class TutkUtils {

	/**
	 * The path for a new snapshot (JPEG) in TutkPath.PATH_RESOURCES_TEMP_PICTURE, named by the
	 * time; name is not used (the video call passes null).
	 */
	public static String vavaCaptureResourcesPath(String name) {
		return resourcesPath(TutkPath.PATH_RESOURCES_TEMP_PICTURE, ".jpg");
	}

	/**
	 * The path for a new recording (MP4) in TutkPath.PATH_RESOURCES_TEMP_VIDEO, named as
	 * vavaCaptureResourcesPath.
	 */
	public static String vavaVideoResourcesPath(String name) {
		return resourcesPath(TutkPath.PATH_RESOURCES_TEMP_VIDEO, ".mp4");
	}

	/**
	 * The time name starts with the day, "yyyyMMdd_HHmmss", as the album groups files by the
	 * first eight characters of their title.
	 */
	private static String resourcesPath(String dir, String extension) {
		return dir + File.separator + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + extension;
	}
}
