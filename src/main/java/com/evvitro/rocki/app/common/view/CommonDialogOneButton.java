/*
 * Presents a themed single-button dialog from its own layout, with an optional title bar, an
 * optional inflated content area and one right-hand text button. Unlike the two-button variants,
 * the window width is a caller-chosen fraction of the screen width rather than a fixed three
 * quarters. The constructor wires all views once, and onClick handles only the right button,
 * dismissing first when auto-dismiss is on and then calling the stored listener. The shorter
 * constructor only supplies the default theme.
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

public class CommonDialogOneButton extends Dialog implements View.OnClickListener
{
    private double screenWidthMultiple;// 对话框宽度与屏幕宽度之比

    /**
     * When true, the button click dismisses the dialog before the listener is called.
     */
    private boolean isAutoDismiss = true;
    private Context context;
    private DialogInterface.OnClickListener rightButtonClickListner;
    private ImageView titleRightButton;
    /**
     * Stores the dialog root, so getContentView searches the whole layout rather than only the
     * caller's content.
     */
    private View contentView;

    public CommonDialogOneButton(final Context context, double screenWidthMultiple, int theme,
            final String title, final int contentLayoutId, final String rightText,
            final OnClickListener rightButtonClickListner)
    {
        super(context, theme);

        this.context = context;
        this.rightButtonClickListner = rightButtonClickListner;
        this.screenWidthMultiple = screenWidthMultiple;
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_one_button, null);
        TextView titleTextView = (TextView)view.findViewById(R.id.common_dialog_title);

        if (titleTextView != null)
        {
            titleTextView.setText(title);
        }

        // 当标题为空时，隐藏标题栏
        View titleLayoutView = view.findViewById(R.id.common_dialog_title_layout);

        // Null or empty titles hide the title bar together with the right title button in it.
        if (titleLayoutView != null && TextUtils.isEmpty(title))
        {
            titleLayoutView.setVisibility(View.GONE);
        }

        ViewGroup contentLayout = (ViewGroup)view.findViewById(R.id.common_dialog_content_layout);

        // A zero or negative id means no content is inflated.
        if (contentLayoutId > 0)
        {
            View contentView = LayoutInflater.from(context).inflate(contentLayoutId, null);

            contentLayout.addView(contentView);

            // Assumes the container gives the added child FrameLayout parameters; the child then
            // spans the full width and sizes its own height.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)contentView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(params);
        }

        TextView rightButtonTextView = (TextView)view.findViewById(R.id.common_dialog_right_button);

        if (rightButtonTextView != null)
        {
            rightButtonTextView.setText(rightText);
            rightButtonTextView.setOnClickListener(this);

            // An empty text hides the only button, leaving the dialog with no button to trigger
            // onClick.
            if (TextUtils.isEmpty(rightText))
            {
                rightButtonTextView.setVisibility(View.GONE);
            }
        }

        titleRightButton = (ImageView)view.findViewById(R.id.common_dialog_title_right_btn);
        this.setContentView(view);
        contentView = view;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The fraction is applied to the width ScreenUtils reports and truncated, e.g. 0.8 on a
        // 1080-pixel width gives 864 pixels; the fraction itself is not range-checked.
        lp.width = (int)(ScreenUtils.getScreenWidth(context) * screenWidthMultiple);
        dialogWindow.setAttributes(lp);
    }

    public CommonDialogOneButton(final Context context, double screenWidthMultiple,
            final String title, final int contentLayoutId, final String rightText,
            final OnClickListener rightButtonClickListner)
    {
        this(context, screenWidthMultiple, R.style.Theme_CommonDialog, title, contentLayoutId, rightText,
            rightButtonClickListner);
    }

    public void setIsAutoDismiss(boolean isAutoDismiss)
    {
        this.isAutoDismiss = isAutoDismiss;
    }

    /**
     * Accepts a View visibility constant and is a no-op when the layout lacks the title right
     * button.
     */
    public void setTitleRightButtonVisible(int visibility)
    {
        if (titleRightButton != null)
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
        // Clicks from any other view are ignored; the listener receives this dialog and the
        // button's view id as its which argument.
        if (view.getId() == R.id.common_dialog_right_button)
        {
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
