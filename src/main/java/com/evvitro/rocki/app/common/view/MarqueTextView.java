/*
 * Reports itself as always focused, so a marquee ellipsized TextView keeps scrolling even when it
 * does not hold focus.
 */
package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueTextView extends AppCompatTextView {
    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context) {
        super(context);
    }

    @Override
	public boolean isFocused() {
		return true;
	}

}
