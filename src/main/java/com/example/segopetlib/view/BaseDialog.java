package com.example.segopetlib.view;

import android.app.Dialog;
import android.content.Context;

import com.example.segopetlib.R;

/**
 * Dialog in the common borderless dialog style.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.coomon_dialog);
	}
}
