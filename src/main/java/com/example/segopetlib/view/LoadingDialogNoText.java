/*
 * A loading dialog that shows a text-free waiting layout and ignores dismiss calls while it is not
 * showing.
 */
package com.example.segopetlib.view;

import android.content.Context;

import com.example.segopetlib.R;

public class LoadingDialogNoText extends BaseDialog {

    public LoadingDialogNoText(Context context) {
        super(context);
        init();
    }

    private void init() {
        setContentView(R.layout.common_wait_layout_no_text);
    }

    @Override
    public void dismiss() {
        // Dismiss is skipped when the dialog isn't showing, so repeated or early calls do nothing.
        if (isShowing())
            super.dismiss();
    }
}
