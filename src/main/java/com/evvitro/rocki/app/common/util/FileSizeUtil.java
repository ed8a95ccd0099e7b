package com.evvitro.rocki.app.common.util;

import java.io.File;

/**
 * File and folder sizes.
 */
public class FileSizeUtil {

	/**
	 * The size of a file, or of everything inside a folder, in the unit sizeType names: 1 bytes,
	 * 2 KB, 3 MB, 4 GB (1 KB = 1024 bytes).
	 */
	public static double getFileOrFilesSize(File file, int sizeType) {
		return getSize(file) / Math.pow(1024, sizeType - 1);
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
