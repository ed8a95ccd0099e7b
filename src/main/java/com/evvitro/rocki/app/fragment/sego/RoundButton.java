package com.evvitro.rocki.app.fragment.sego;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in the colour last given to setColorRK; the home screen uses it as the round
 * video/pairing button and as the small online/offline dot.
 */
public class RoundButton extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param colorRes a colour resource id, e.g. R.color.rocky_login
     */
    public void setColorRK(int colorRes) {
        paint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
