/*
 * Specializes the one-button dialog to show a plain text message. It passes the shared text
 * content layout to the parent constructor, then finds the text view inside the built view tree
 * and sets the message. Width, title, button and click handling all behave as in the parent.
 */
package com.example.segopetlib.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.example.segopetlib.R;

public class CommonMessageDialogOneButton extends CommonDialogOneButton {

    public CommonMessageDialogOneButton(Context context, double recommendWidth, String title, String content, String rightButtonName,
                                        DialogInterface.OnClickListener rightButtonClickListner) {

        this(context, recommendWidth, R.style.Theme_CommonDialog, title, content, rightButtonName, rightButtonClickListner);
    }

    public CommonMessageDialogOneButton(Context context, double recommendWidth, int theme, String title, String content,
                                        String rightButtonName, DialogInterface.OnClickListener rightButtonClickListner) {

        super(context, recommendWidth, theme, title, R.layout.common_dialog_content_text, rightButtonName, rightButtonClickListner);

        // This lookup works only after super returns, since the parent constructor is what
        // inflates the text layout into the content area.
        TextView dialogContent = (TextView) getContentView().findViewById(R.id.common_dialog_content_text);
        if (dialogContent != null)
            dialogContent.setText(content);
    }
}
