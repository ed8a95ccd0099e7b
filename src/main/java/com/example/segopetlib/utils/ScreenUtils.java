package com.example.segopetlib.utils;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class ScreenUtils {

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
