/*
 * Builds a fixed-size dialog from the slider dialog layout. It has an optional title bar, an
 * optional body inflated from a caller-given layout, and up to two text buttons whose clicks go to
 * DialogInterface listeners. Every view is looked up and filled in the constructor, so subclasses
 * can search the inflated tree through getContentView as soon as super returns. The window is
 * sized from the screen size after setContentView. The left button always closes the dialog before
 * its listener runs, while the right button closes it only while isAutoDismiss is true.
 */
package com.evvitro.rocki.app.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.common.util.ScreenUtils;

public class CommonDialogSlidebar extends Dialog implements View.OnClickListener {

    /**
     * Image button in the title bar; it is null when the layout has no such view, which
     * setTitleRightButtonVisible checks for.
     */
    private ImageView titleRightButton;
    /**
     * Root of the whole inflated dialog, not just the body, so subclasses can find frame and body
     * views in it.
     */
    private View contentView;

    /**
     * Affects the right button only; set it to false before the click to keep the dialog open
     * after the right listener runs.
     */
    private boolean isAutoDismiss = true;

    public void setIsAutoDismiss(boolean isAutoDismiss) {
        this.isAutoDismiss = isAutoDismiss;
    }

    private Context context;

    private DialogInterface.OnClickListener leftButtonClickListener;
    private DialogInterface.OnClickListener rightButtonClickListner;

    public CommonDialogSlidebar(Context context, int theme, String title, int contentLayoutResourceId, String leftButton, DialogInterface.OnClickListener leftButtonClickListener, String rightButton, DialogInterface.OnClickListener rightButtonClickListner) {
        super(context, theme);
        this.context = context;
        this.leftButtonClickListener = leftButtonClickListener;
        this.rightButtonClickListner = rightButtonClickListner;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.common_dialog_slider, null);
        TextView textViewTtitle = (TextView) view.findViewById(R.id.common_dialog_title);
        if (textViewTtitle != null) {
            textViewTtitle.setText(title);
        }

        View textViewTtitleLayout = view.findViewById(R.id.common_dialog_title_layout);
        if (textViewTtitleLayout != null) {
            if (TextUtils.isEmpty(title)) {
                textViewTtitleLayout.setVisibility(View.GONE);
            }
        }

        ViewGroup contenLayout= (ViewGroup) view.findViewById(R.id.common_dialog_content_layout);

        // A resource id of zero or less means no body. The cast needs the body container to give
        // added children FrameLayout.LayoutParams, and the body is then set to full width and a
        // height of 60 pixels.
        if (contentLayoutResourceId > 0) {
            View contentView = LayoutInflater.from(context).inflate(contentLayoutResourceId, null);
            contenLayout.addView(contentView);
            FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.width=FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = 60;
            contentView.setLayoutParams(lp);
        }

        // The separator is hidden when either button text is null or empty, so with leftButton ""
        // and rightButton "OK" only the OK button shows, with no divider.
        View dialogButtonSeperator = view.findViewById(R.id.common_dialog_button_seperator);
        TextView textViewLeftButton = (TextView) view.findViewById(R.id.common_dialog_left_button);
        if (textViewLeftButton != null) {
            textViewLeftButton.setText(leftButton);
            textViewLeftButton.setOnClickListener(this);
            if (TextUtils.isEmpty(leftButton)) {
                textViewLeftButton.setVisibility(View.GONE);
                dialogButtonSeperator.setVisibility(View.GONE);
            }
        }

        TextView textViewRightButton = (TextView) view.findViewById(R.id.common_dialog_right_button);
        if (textViewRightButton != null) {
            textViewRightButton.setText(rightButton);
            textViewRightButton.setOnClickListener(this);
            if (TextUtils.isEmpty(rightButton)) {
                textViewRightButton.setVisibility(View.GONE);
                dialogButtonSeperator.setVisibility(View.GONE);
            }
        }

        titleRightButton = (ImageView) view.findViewById(R.id.common_dialog_title_right_btn);

        setContentView(view);
        this.contentView = view;

        Window window = getWindow();
        // Sized as fractions of the screen: on a 1080 by 1920 pixel screen the window is 810
        // pixels wide (1080 × 0.75) and 691 high (1920 × 0.36, truncated).
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = (int) (ScreenUtils.getScreenWidth(context) * 0.75);
        wl.height = (int) (ScreenUtils.getScreenHeight(context) * 0.36);
        window.setAttributes(wl);
    }

    public CommonDialogSlidebar(Context context, String title, int contentLayoutResourceId, String leftButton, DialogInterface.OnClickListener leftButtonClickListener, String rightButton, DialogInterface.OnClickListener rightButtonClickListner) {
        this(context, R.style.Theme_CommonDialog, title, contentLayoutResourceId, leftButton, leftButtonClickListener, rightButton, rightButtonClickListner);
    }

    public void setTitleRightButtonVisible(int visibility) {
        if (titleRightButton != null) {
            titleRightButton.setVisibility(visibility);
        }
    }

    public ImageView getTitleRightButton() {
        return titleRightButton;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_dialog_left_button) {
            dismiss();
            if (leftButtonClickListener != null) {
                leftButtonClickListener.onClick(this, v.getId());
            }
        } else if (v.getId() == R.id.common_dialog_right_button) {
            if (isAutoDismiss) {
                dismiss();
            }
            if (rightButtonClickListner != null) {
                rightButtonClickListner.onClick(this, v.getId());
            }
        }
    }
}
