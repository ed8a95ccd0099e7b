/*
 * Shows a themed dialog from the shared common layout whose title text is always hidden, with an
 * optional inflated content area and up to two text buttons. The constructor wires everything once
 * and then sets the window to three quarters of the screen width. A non-empty title still keeps
 * the title bar itself visible, so the right title button can show there even though the title
 * text does not. The dialog listens to both buttons and forwards clicks to the stored
 * DialogInterface listeners, and the shorter constructor only supplies the default theme.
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

public class CommonDialogNoTitle extends Dialog implements View.OnClickListener
{
    /**
     * Consulted only for the right button; when true, that click closes the dialog before its
     * listener runs.
     */
    private boolean isAutoDismiss = true;
    private Context context;
    private DialogInterface.OnClickListener leftButtonClickListener;
    private DialogInterface.OnClickListener rightButtonClickListner;
    private ImageView titleRightButton;
    /**
     * Refers to the full dialog root, which is what getContentView returns.
     */
    private View contentView;

    public CommonDialogNoTitle(final Context context, int theme, final String title, final int contentLayoutId,
            final String leftText, final OnClickListener leftButtonClickListener,
            final String rightText, final OnClickListener rightButtonClickListner)
    {
        super(context, theme);

        this.context = context;
        this.leftButtonClickListener = leftButtonClickListener;
        this.rightButtonClickListner = rightButtonClickListner;
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        TextView titleTextView = (TextView)view.findViewById(R.id.common_dialog_title);

        if (titleTextView != null)
        {
            // The text is still set, but the view is hidden whatever the title is.
            titleTextView.setText(title);
            titleTextView.setVisibility(View.GONE);
        }

        // 当标题为空时，隐藏标题栏
        View titleLayoutView = view.findViewById(R.id.common_dialog_title_layout);

        // Only an empty or null title removes the bar; otherwise the bar stays with its title text
        // hidden.
        if (titleLayoutView != null && TextUtils.isEmpty(title))
        {
            titleLayoutView.setVisibility(View.GONE);
        }

        ViewGroup contentLayout = (ViewGroup)view.findViewById(R.id.common_dialog_content_layout);

        // Content is added only for a positive layout id; otherwise the container is left empty.
        if (contentLayoutId > 0)
        {
            View contentView = LayoutInflater.from(context).inflate(contentLayoutId, null);

            contentLayout.addView(contentView);

            // The cast depends on the container giving the added child FrameLayout parameters;
            // they are then set to full width and wrap-content height.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)contentView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(params);
        }

        View buttonSeperator = view.findViewById(R.id.common_dialog_button_seperator);
        TextView leftButtonTextView = (TextView)view.findViewById(R.id.common_dialog_left_button);

        if (leftButtonTextView != null)
        {
            leftButtonTextView.setText(leftText);
            leftButtonTextView.setOnClickListener(this);

            // An empty left text hides the button and the separator together.
            if (TextUtils.isEmpty(leftText))
            {
                leftButtonTextView.setVisibility(View.GONE);
                buttonSeperator.setVisibility(View.GONE);
            }
        }

        TextView rightButtonTextView = (TextView)view.findViewById(R.id.common_dialog_right_button);

        if (rightButtonTextView != null)
        {
            rightButtonTextView.setText(rightText);
            rightButtonTextView.setOnClickListener(this);

            // The same rule for the right button means the separator survives only when both texts
            // are non-empty.
            if (TextUtils.isEmpty(rightText))
            {
                rightButtonTextView.setVisibility(View.GONE);
                buttonSeperator.setVisibility(View.GONE);
            }
        }

        // Null when the layout has no title right button, in which case setTitleRightButtonVisible
        // does nothing.
        titleRightButton = (ImageView)view.findViewById(R.id.common_dialog_title_right_btn);
        this.setContentView(view);
        contentView = view;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Truncated to an int, e.g. a 720-pixel screen width gives 540.
        lp.width = (int)(ScreenUtils.getScreenWidth(context) * 0.75);
        dialogWindow.setAttributes(lp);
    }

    public CommonDialogNoTitle(final Context context, final String title, final int contentLayoutId,
            final String leftText, final OnClickListener leftButtonClickListener,
            final String rightText, final OnClickListener rightButtonClickListner)
    {
        this(context, R.style.Theme_CommonDialog, title, contentLayoutId, leftText,
            leftButtonClickListener, rightText, rightButtonClickListner);
    }

    public void setIsAutoDismiss(boolean isAutoDismiss)
    {
        this.isAutoDismiss = isAutoDismiss;
    }
    
    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; it is hidden anyway whenever the title is
     * empty, since its bar is gone.
     */
    public void setTitleRightButtonVisible(int visibility)
    {
    	if(titleRightButton != null)
    	{
    		titleRightButton.setVisibility(visibility);
    	}
    }
    
    public ImageView getTitleRightButton()
    {
    	return titleRightButton;
    }

    public View getContentView()
    {
        return contentView;
    }

    @Override
    public void onClick(View view)
    {
        // The left path always dismisses before notifying, and the listener receives the view id
        // as its which value.
        if (view.getId() == R.id.common_dialog_left_button)
        {
            dismiss();

            if (leftButtonClickListener != null)
            {
                leftButtonClickListener.onClick(this, view.getId());
            }
        }
        else if (view.getId() == R.id.common_dialog_right_button)
        {
            // Dismissal on the right button can be turned off with setIsAutoDismiss(false), so the
            // dialog keeps showing while the listener runs.
            if (isAutoDismiss)
            {
                dismiss();
            }

            if (rightButtonClickListner != null)
            {
                rightButtonClickListner.onClick(this, view.getId());
            }
        }

    }

}
