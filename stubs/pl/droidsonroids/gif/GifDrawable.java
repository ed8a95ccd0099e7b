/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable of android-gif-drawable (served as an AAR whose
 * native decoder cannot load on the JVM), written from this app's callers. Android's BitmapFactory
 * decodes the GIF asset, which gives its first frame; the drawable shows that frame.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {

	private final Bitmap frame;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public GifDrawable(AssetManager assets, String assetName) throws IOException {
		InputStream in = assets.open(assetName);
		try {
			frame = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (frame == null) {
			throw new IOException("cannot decode " + assetName);
		}
	}

	/** Accepted; the stand-in shows one frame, so the number of plays changes nothing. */
	public void setLoopCount(int loopCount) {
	}

	public void start() {
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(frame, null, getBounds(), paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return frame.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return frame.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
