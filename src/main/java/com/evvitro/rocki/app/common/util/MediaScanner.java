package com.evvitro.rocki.app.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands files to the system media scanner, so the media store (and the album) sees new, changed
 * and deleted pictures and videos.
 */
public class MediaScanner {
	public static MediaScanner mediaScanner;

	private final Context context;

	private MediaScanner(Context context) {
		this.context = context.getApplicationContext();
	}

	public static MediaScanner getInstanc(Context context) {
		if (mediaScanner == null) {
			mediaScanner = new MediaScanner(context);
		}
		return mediaScanner;
	}

	/**
	 * Scans the file at path, or every file inside it when it is a folder. mimeType is not a MIME
	 * type (the album passes "media"): the scanner takes each file's type from its extension. The
	 * scan runs in the background.
	 */
	public void scanFile(String path, String mimeType) {
		List<String> paths = new ArrayList<String>();
		addFiles(new File(path), paths);
		if (paths.isEmpty()) {
			return;
		}
		MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
	}

	/**
	 * A path that is no folder is added even when the file is gone, so the scanner drops it.
	 */
	private void addFiles(File file, List<String> paths) {
		File[] children = file.listFiles();
		if (children == null) {
			paths.add(file.getAbsolutePath());
			return;
		}
		for (File child : children) {
			addFiles(child, paths);
		}
	}
}
