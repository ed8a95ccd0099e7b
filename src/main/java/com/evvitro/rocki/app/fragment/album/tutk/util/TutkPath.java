package com.evvitro.rocki.app.fragment.album.tutk.util;

import android.app.Application;
import android.os.Environment;

import com.evvitro.rocki.app.common.util.FileUtils;

import java.io.File;

/**
 * Folders of the video call's snapshots and recordings, set by init when the app starts. Both lie
 * in the phone's DCIM folder, so the media store lists them as the buckets rockirobo_snapshots and
 * rockirobo_videorecords, which the album shows.
 */
public class TutkPath {
	public static String PATH_RESOURCES_TEMP_PICTURE;
	public static String PATH_RESOURCES_TEMP_VIDEO;
	private static String thumbnailVideoPath;

	/**
	 * packageName is not needed: the thumbnails go to the app's own cache folder.
	 */
	public static void init(Application application, String packageName) {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		PATH_RESOURCES_TEMP_PICTURE = new File(dcim, "rockirobo_snapshots").getAbsolutePath();
		PATH_RESOURCES_TEMP_VIDEO = new File(dcim, "rockirobo_videorecords").getAbsolutePath();
		thumbnailVideoPath = FileUtils.getAppCachePath(application) + File.separator + "thumbnail" + File.separator;
	}

	/**
	 * The recordings folder, which the album has the media scanner look through again; null
	 * before init.
	 */
	public static String getScarnRecordPath() {
		return PATH_RESOURCES_TEMP_VIDEO;
	}

	/**
	 * The folder, ending in a separator, of the JPEG thumbnails the album makes of the recordings,
	 * each named as its video; made when missing.
	 */
	public static String getThumbnailVideoPath() {
		FileUtils.CreateDir(thumbnailVideoPath);
		return thumbnailVideoPath;
	}
}
