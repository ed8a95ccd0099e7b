package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider of POINT_COUNT points on a line (the sensitivity levels 0 to 3: off, low, middle,
 * high). It starts at defaultPosition; dragging moves the thumb to the nearest point, and lifting
 * the finger reports that point to the OnPointResultListener.
 */
public class SetTextSizeView extends View {

    private static final int POINT_COUNT = 4;

    /**
     * The point a new slider starts at; set from the level the device reports.
     */
    public static int defaultPosition = 0;

    private int position = defaultPosition;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPointResultListener onPointResultListener;

    public SetTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public void setOnPointResultListener(OnPointResultListener onPointResultListener) {
        this.onPointResultListener = onPointResultListener;
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float pointX(int index) {
        float r = radius();
        return r + (getWidth() - 2 * r) * index / (POINT_COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float r = radius();
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(r / 3);
        canvas.drawLine(pointX(0), y, pointX(POINT_COUNT - 1), y, paint);
        for (int i = 0; i < POINT_COUNT; i++) {
            canvas.drawCircle(pointX(i), y, r / 2, paint);
        }
        paint.setColor(Color.rgb(0x7B, 0x4F, 0xD6));
        canvas.drawCircle(pointX(position), y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = (getWidth() - 2 * radius()) / (POINT_COUNT - 1);
        int index = Math.round((event.getX() - radius()) / step);
        position = Math.max(0, Math.min(POINT_COUNT - 1, index));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && onPointResultListener != null) {
            onPointResultListener.onPointResult(position);
        }
        return true;
    }

    public interface OnPointResultListener {
        void onPointResult(int position);
    }
}
