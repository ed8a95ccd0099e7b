package com.example.segopetlib.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures as JPEG files.
 */
public class FileUtils {
	/** Folder of the saved pictures; apart from myimage, so a source picture there is never overwritten. */
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/myimage/saved/";

	/**
	 * Writes the bitmap to SDPATH + picName + ".jpg".
	 */
	public static void saveBitmap(Bitmap bm, String picName) throws IOException {
		File dir = new File(SDPATH);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, picName + ".jpg"));
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
