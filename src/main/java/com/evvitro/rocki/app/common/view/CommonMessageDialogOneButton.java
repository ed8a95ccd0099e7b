/*
 * Fills the one-button common dialog with a text message. withRatio, theme, title and the single
 * button's text and listener go unchanged to the parent, together with the text body layout. The
 * message is then set on the body's text view when one is found. The shorter constructor uses the
 * shared common dialog theme.
 */
package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evvitro.rocki.R;

public class CommonMessageDialogOneButton extends CommonDialogOneButton {

    public CommonMessageDialogOneButton(Context context, double withRatio, String title, String message, String button, DialogInterface.OnClickListener leftButtonClickListener) {
        this(context, withRatio, R.style.Theme_CommonDialog, title, message, button, leftButtonClickListener);
    }

    public CommonMessageDialogOneButton(Context context, double withRatio, int theme, String title, String message, String button, DialogInterface.OnClickListener leftButtonClickListener) {
        super(context, withRatio, theme, title, R.layout.common_dialog_content_text, button, leftButtonClickListener);
        View contentView = getContentView();
        TextView textView = (TextView) contentView.findViewById(R.id.common_dialog_content_text);
        if (textView != null) {
            textView.setText(message);
        }
    }

}
