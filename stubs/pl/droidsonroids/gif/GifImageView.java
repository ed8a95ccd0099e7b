/*
 * Stand-in for pl.droidsonroids.gif.GifImageView of android-gif-drawable (served as an AAR whose
 * native decoder cannot load on the JVM), written from this app's callers: an ImageView that shows
 * a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
