package com.evvitro.rocki.app.common.util;

import android.content.Context;

/**
 * Size of the screen in the current orientation, in pixels: the library's ScreenUtils (width)
 * with the height added.
 */
public class ScreenUtils extends com.example.segopetlib.utils.ScreenUtils {

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
