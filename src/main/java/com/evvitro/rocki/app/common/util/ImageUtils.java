package com.evvitro.rocki.app.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks pictures for upload.
 */
public class ImageUtils {
	/** Largest JPEG compressImage aims for, in bytes. */
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * The bitmap as JPEG, its quality lowered by 10 at a time (down to 10) until it fits in
	 * MAX_BYTES.
	 */
	public static byte[] compressImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	/**
	 * Decodes the picture at path, halved as often as needed to bring both sides to maxSide
	 * pixels or less.
	 */
	public static Bitmap compressImageFromFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
