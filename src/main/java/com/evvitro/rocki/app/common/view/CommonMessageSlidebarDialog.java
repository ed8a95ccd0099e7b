/*
 * Shows the text size slider as a dialog body and records the chosen position. The constructor
 * puts the slider at the given position and listens to it. Each reported point overwrites the
 * static mposition, which callers read after the dialog closes.
 */
package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.evvitro.rocki.R;

public class CommonMessageSlidebarDialog extends CommonDialogSlidebar implements SetTextSizeView.OnPointResultListener {

    /**
     * Static, so every instance shares one value, and opening a second dialog overwrites the first
     * one's position.
     */
    public static int mposition;

    public CommonMessageSlidebarDialog(Context context, String title, String message, int position, String leftButton, DialogInterface.OnClickListener leftButtonClickListener, String rightButton, DialogInterface.OnClickListener rightButtonClickListner) {
        this(context, R.style.Theme_CommonDialog, title, message, position, leftButton, leftButtonClickListener, rightButton, rightButtonClickListner);
    }

    public CommonMessageSlidebarDialog(Context context, int theme, String title, String message, int position, String leftButton, DialogInterface.OnClickListener leftButtonClickListener, String rightButton, DialogInterface.OnClickListener rightButtonClickListner) {
        // The slider layout becomes the parent's body, so it is stretched to full width with a 60
        // pixel height.
        super(context, theme, title, R.layout.common_dialog_slidebar, leftButton, leftButtonClickListener, rightButton, rightButtonClickListner);
        // Starts at the given position, so a dialog that is closed without moving the slider
        // reports the current setting.
        mposition = position;
        View contentView = getContentView();
        SetTextSizeView textView = (SetTextSizeView) contentView.findViewById(R.id.common_dialog_content_text);
        if (textView != null) {
            textView.setPosition(position);
            textView.setOnPointResultListener(this);
        }
    }

    @Override
    public void onPointResult(int position) {
        // Called by the slider for each new point; the last value reported before closing is the
        // one left here.
        mposition = position;
        Log.e("mposition====", "mposition=====" + mposition);
    }
}
