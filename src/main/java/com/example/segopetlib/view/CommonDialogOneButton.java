/*
 * Builds a one-button dialog from a fixed frame layout: the constructor inflates the frame, fills
 * or hides the title, nests an optional caller layout in the content area, wires the bottom
 * button, then sizes the window to a fraction of the screen width. All setup happens in the
 * constructor, so subclasses can reach child views through getContentView only after the parent
 * constructor returns. Button taps come back through onClick, which may dismiss the dialog and
 * then hand the tap to the caller's listener. The auto-dismiss flag and the title-right button are
 * the only things callers adjust after construction.
 */
package com.example.segopetlib.view;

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

import com.example.segopetlib.R;
import com.example.segopetlib.utils.ScreenUtils;

public class CommonDialogOneButton extends Dialog implements View.OnClickListener {

    /**
     * Fraction of the screen width used for the window width; it is applied once in the
     * constructor, so it only matters at construction time.
     */
    private double screenWidthMultiple;

    /**
     * Caller callback for the bottom button; may be null, in which case a tap can only dismiss the
     * dialog.
     */
    private DialogInterface.OnClickListener rightButtonClickListner;
    private ImageView titleRightButton;   // 顶部右侧按钮

    private Context context;

    private View contentView;   // 为了让外部可以获取contentView

    /**
     * When true, a button tap dismisses the dialog before the listener runs; set it false to keep
     * the dialog open and dismiss from the listener instead.
     */
    private boolean isAutoDismiss = true;

    /*
    *
    * @param screenWidthMultiple 屏幕宽度的倍数
    * @param title 标题
    * @param contentLayoutId 内容区layout
    * @param buttonName 按钮名字
    * @param rightButtonClickListner 按钮点击处理器
    */
    public CommonDialogOneButton(Context context, double screenWidthMultiple,
                                 String title, int contentLayoutId, String buttonName,
                                 DialogInterface.OnClickListener rightButtonClickListner) {
        this(context, screenWidthMultiple, R.style.Theme_CommonDialog, title, contentLayoutId, buttonName, rightButtonClickListner);
    }

    public CommonDialogOneButton(Context context, double screenWidthMultiple, int theme,
                                 String title, int contentLayoutId, String buttonName,
                                 DialogInterface.OnClickListener rightButtonClickListner) {
        super(context, theme);

        this.context = context;

        this.rightButtonClickListner = rightButtonClickListner;

        this.screenWidthMultiple = screenWidthMultiple;

        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.common_dialog_one_button, null);
        TextView dialogTitle = (TextView) content.findViewById(R.id.common_dialog_title);
        if (dialogTitle != null)
            dialogTitle.setText(title);
        View dialogTitleLayout = content.findViewById(R.id.common_dialog_title_layout);
        // A null or empty title hides the whole title row rather than leaving a blank bar.
        if (dialogTitleLayout != null && TextUtils.isEmpty(title)) {
            dialogTitleLayout.setVisibility(View.GONE);
        }

        ViewGroup realContentLayout = (ViewGroup) content.findViewById(R.id.common_dialog_content_layout);
        // A zero or negative id means no custom content, and the content area stays empty.
        if (contentLayoutId > 0) {
            View layout = LayoutInflater.from(context).inflate(contentLayoutId, null);
            realContentLayout.addView(layout);
            // The params are read only after addView, because the layout was inflated without a
            // parent and gets its params only when the container assigns defaults.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            layout.setLayoutParams(lp);
        }

        TextView rightButton = (TextView) content.findViewById(R.id.common_dialog_right_button);
        if (rightButton != null) {
            rightButton.setText(buttonName);
            rightButton.setOnClickListener(this);
            // An empty name hides the button, but its click listener is still attached.
            if (TextUtils.isEmpty(buttonName)) {
                rightButton.setVisibility(View.GONE);
            }
        }

        this.titleRightButton = (ImageView) content.findViewById(R.id.common_dialog_title_right_btn);

        this.setContentView(content);

        contentView = content;  // 为了让外部可以获取contentView

        Window window = this.getWindow();

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The product is truncated to whole pixels, e.g. a 1080 px screen times 0.8 gives 864.
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * screenWidthMultiple);
        window.setAttributes(lp);
    }

    public void setIsAutoDismiss(boolean isAutoDismiss) {
        this.isAutoDismiss = isAutoDismiss;
    }

    public void setTitleRightButtonVisible(int visible) {
        if (titleRightButton != null) {
            titleRightButton.setVisibility(visible);
        }
    }

    public ImageView getTitleRightButton() {
        return titleRightButton;
    }

    // 为了让外部可以获取contentView
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Only the bottom button is registered with this listener, so other ids fall through and
        // nothing happens.
        if (v.getId() == R.id.common_dialog_right_button) {
            if (isAutoDismiss) {
                dismiss();
            }
            // The listener receives the button's view id as its which argument, not a
            // DialogInterface button constant, and runs after any auto-dismiss.
            if (rightButtonClickListner != null)
                rightButtonClickListner.onClick(this, v.getId());
        }
    }
}
