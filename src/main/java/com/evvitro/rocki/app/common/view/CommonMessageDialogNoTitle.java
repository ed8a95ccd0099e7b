/*
 * Shows a plain text message in the no-title variant of the common dialog. Title, buttons and
 * listeners go unchanged to the parent, together with the text body layout. The message is then
 * set on the body's text view, or dropped if no such view is found. The shorter constructor uses
 * the shared common dialog theme.
 */
package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evvitro.rocki.R;

public class CommonMessageDialogNoTitle extends CommonDialogNoTitle {

	public CommonMessageDialogNoTitle(Context context, String title, String message, String leftButton, DialogInterface.OnClickListener leftButtonClickListener, String rightButton, DialogInterface.OnClickListener rightButtonClickListner) {
		this(context, R.style.Theme_CommonDialog, title, message, leftButton, leftButtonClickListener, rightButton, rightButtonClickListner);
	}

	public CommonMessageDialogNoTitle(Context context, int theme, String title, String message, String leftButton, DialogInterface.OnClickListener leftButtonClickListener, String rightButton, DialogInterface.OnClickListener rightButtonClickListner) {
		super(context, theme, title, R.layout.common_dialog_content_text, leftButton, leftButtonClickListener, rightButton, rightButtonClickListner);
		View contentView = getContentView();
		TextView textView = (TextView) contentView.findViewById(R.id.common_dialog_content_text);
		if (textView != null) {
			textView.setText(message);
		}
	}

}
