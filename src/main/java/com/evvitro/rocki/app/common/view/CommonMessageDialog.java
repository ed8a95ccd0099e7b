/*
 * Shows a plain text message in the common dialog. It passes the text body layout to the parent
 * constructor, then looks up the text view in the view returned by getContentView and puts the
 * message in it. If the layout has no such view, the message is dropped without an error. The
 * shorter constructor uses the shared common dialog theme.
 */
package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evvitro.rocki.R;

public class CommonMessageDialog extends CommonDialog {

	public CommonMessageDialog(Context context, String title, String message, String leftButton, DialogInterface.OnClickListener leftButtonClickListener, String rightButton, DialogInterface.OnClickListener rightButtonClickListner) {
		this(context, R.style.Theme_CommonDialog, title, message, leftButton, leftButtonClickListener, rightButton, rightButtonClickListner);
	}

	public CommonMessageDialog(Context context, int theme, String title, String message, String leftButton, DialogInterface.OnClickListener leftButtonClickListener, String rightButton, DialogInterface.OnClickListener rightButtonClickListner) {
		super(context, theme, title, R.layout.common_dialog_content_text, leftButton, leftButtonClickListener, rightButton, rightButtonClickListner);
		View contentView = getContentView();
		TextView textView = (TextView) contentView.findViewById(R.id.common_dialog_content_text);
		if (textView != null) {
			textView.setText(message);
		}
	}

}
