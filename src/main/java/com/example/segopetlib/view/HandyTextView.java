/*
 * A text view that swaps null text for an empty string before it reaches the platform setText, so
 * callers can pass nullable values directly.
 */
package com.example.segopetlib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class HandyTextView extends AppCompatTextView {
    public HandyTextView(Context context) {
        super(context);
    }

    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Overriding this two-argument overload also covers the single-argument
        // setText(CharSequence), which delegates to it.
        if (text == null) {
            text = "";
        }
        super.setText(text, type);
    }
}
