package com.evvitro.rocki.app.activity;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Measures the top inset of an activity's window: the status bar, or the display cutout (notch)
 * when that is taller. Views that are drawn under the status bar use it as their top margin.
 */
public class WindowTools {

	private Activity activity;
	private int notchHight;

	public WindowTools(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Caches the status bar height at once; the cutout is only known once the window is attached,
	 * so it is read from the decor view's insets when that happens.
	 */
	public void getNotchSize() {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			notchHight = activity.getResources().getDimensionPixelSize(id);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final View decorView = activity.getWindow().getDecorView();
			decorView.post(new Runnable() {
				@Override
				public void run() {
					WindowInsets insets = decorView.getRootWindowInsets();
					DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
					if (cutout != null) {
						notchHight = Math.max(notchHight, cutout.getSafeInsetTop());
					}
				}
			});
		}
	}

	public int getNotchHight() {
		return notchHight;
	}
}
