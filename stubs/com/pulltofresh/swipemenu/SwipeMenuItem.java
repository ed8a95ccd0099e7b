/*
 * Stand-in for SwipeMenuItem of the com.pulltofresh swipe-menu list (no registry serves it), written
 * from this app's callers: one button of a row's swipe menu.
 */
package com.pulltofresh.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class SwipeMenuItem {

	Drawable background;
	int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	String title;
	int titleSize = 14;
	int titleColor = Color.BLACK;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** Width in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Text size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
