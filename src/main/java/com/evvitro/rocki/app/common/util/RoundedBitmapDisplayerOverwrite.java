package com.evvitro.rocki.app.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader's RoundedBitmapDisplayer, but the picture is cropped to the view from
 * its centre, keeping its proportions, where the library's stretches it to the view. So a wide
 * snapshot in a square cell is not squeezed. Works with any ImageAware.
 */
public class RoundedBitmapDisplayerOverwrite extends RoundedBitmapDisplayer {

	public RoundedBitmapDisplayerOverwrite(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new CenterCropRoundedDrawable(bitmap, cornerRadius, margin));
	}

	static class CenterCropRoundedDrawable extends RoundedDrawable {

		CenterCropRoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
			super(bitmap, cornerRadius, margin);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			float scale = Math.max(mRect.width() / mBitmapRect.width(), mRect.height() / mBitmapRect.height());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(mRect.left + (mRect.width() - mBitmapRect.width() * scale) / 2,
					mRect.top + (mRect.height() - mBitmapRect.height() * scale) / 2);
			bitmapShader.setLocalMatrix(matrix);
		}
	}
}
