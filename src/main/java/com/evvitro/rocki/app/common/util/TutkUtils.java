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
	 * The path for a new snapshot (JPEG) in TutkPath.PATH_RESOURCES_TEMP_PICTURE, named name, or
	 * by the time when name is null.
	 */
	public static String vavaCaptureResourcesPath(String name) {
		return resourcesPath(TutkPath.PATH_RESOURCES_TEMP_PICTURE, name, ".jpg");
	}

	/**
	 * The path for a new recording (MP4) in TutkPath.PATH_RESOURCES_TEMP_VIDEO, named as
	 * vavaCaptureResourcesPath.
	 */
	public static String vavaVideoResourcesPath(String name) {
		return resourcesPath(TutkPath.PATH_RESOURCES_TEMP_VIDEO, name, ".mp4");
	}

	/**
	 * The time name starts with the day, "yyyyMMdd_HHmmss", as the album groups files by the
	 * first eight characters of their title.
	 */
	private static String resourcesPath(String dir, String name, String extension) {
		if (name == null) {
			name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		}
		return dir + File.separator + name + extension;
	}
}
