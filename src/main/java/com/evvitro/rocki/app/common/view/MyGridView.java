/*
 * Grid that lays out at the full height of all its rows, for use inside another scrolling
 * container.
 */
package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure at full height so all rows show inside a scrolling parent
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // With AT_MOST and Integer.MAX_VALUE >> 2 (536870911), which fits in the 30 bits a
        // MeasureSpec keeps for size, GridView measures every row instead of a scrollable window.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
