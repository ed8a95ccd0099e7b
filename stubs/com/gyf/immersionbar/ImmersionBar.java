// Stand-in for the ImmersionBar library's ImmersionBar, which no registry serves: gives the status
// bar of an activity dark or light icons and, when a title bar view is given, makes the status bar
// transparent, lets the window draw under it and pads that title bar down by the status bar's
// height, so the title bar's colour shows behind the status bar and its content stays below it.
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
	private final Activity activity;
	private boolean darkFont;
	private View titleBar;

	private ImmersionBar(Activity activity) {
		this.activity = activity;
	}

	public static ImmersionBar with(Activity activity) {
		return new ImmersionBar(activity);
	}

	/** true: dark status bar icons (for a light title bar); false: light icons. */
	public ImmersionBar statusBarDarkFont(boolean darkFont) {
		this.darkFont = darkFont;
		return this;
	}

	/** The view at the top of the screen that is to sit below the status bar. */
	public ImmersionBar titleBar(View titleBar) {
		this.titleBar = titleBar;
		return this;
	}

	public void init() {
		Window window = activity.getWindow();
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if (darkFont) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		if (titleBar != null) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			int height = statusBarHeight(activity.getResources());
			ViewGroup.LayoutParams params = titleBar.getLayoutParams();
			if (params != null && params.height > 0) {
				params.height += height;
				titleBar.setLayoutParams(params);
			}
			titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
					titleBar.getPaddingRight(), titleBar.getPaddingBottom());
		}
		window.getDecorView().setSystemUiVisibility(flags);
	}

	private static int statusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
