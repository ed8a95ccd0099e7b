package com.example.segopetlib.view;

import android.content.Context;

import com.example.segopetlib.R;

/**
 * Loading dialog with the common wait layout (spinner and text).
 */
public class LoadingDialog extends BaseDialog {

	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.common_wait_layout);
	}
}
