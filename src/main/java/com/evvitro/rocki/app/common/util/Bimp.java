package com.evvitro.rocki.app.common.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen in the pickers, shared by the screens: drr holds their paths, bmp the
 * bitmaps made from them and max the index of the one being worked on.
 */
public class Bimp {
	/** Longest side, in pixels, of a picture scaled down by revitionImageSize. */
	private static final int MAX_SIDE = 1000;

	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/**
	 * The picture at path scaled down to MAX_SIDE (see ImageUtils.compressImageFromFile); an
	 * IOException when it cannot be read as a picture.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		Bitmap bitmap = ImageUtils.compressImageFromFile(path, MAX_SIDE);
		if (bitmap == null) {
			throw new IOException("Cannot decode " + path);
		}
		return bitmap;
	}
}
