package com.evvitro.rocki.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Holds one row of a CommonAdapter and the child views found in it, looked up by id once.
 */
public class CommonViewHolder {

	private static DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.considerExifParams(true)
			.displayer(new CircleBitmapDisplayer())
			.build();

	private SparseArray<View> views = new SparseArray<View>();
	private View contentView;

	private CommonViewHolder(View contentView) {
		this.contentView = contentView;
		contentView.setTag(this);
	}

	/**
	 * Returns the holder of a recycled row, or inflates a new row of layoutId.
	 */
	static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
		}
		return (CommonViewHolder) convertView.getTag();
	}

	public View getContentView() {
		return contentView;
	}

	@SuppressWarnings("unchecked")
	private <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = contentView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public void setTextForTextView(int viewId, String text) {
		TextView textView = getView(viewId);
		textView.setText(text);
	}

	public void setImageForView(int viewId, int resId) {
		ImageView imageView = getView(viewId);
		imageView.setImageResource(resId);
	}

	public void setVisibility(int viewId, int visibility) {
		View view = getView(viewId);
		view.setVisibility(visibility);
	}

	/**
	 * Shows an image file, given by its local path, cut to a circle.
	 */
	public void setCircleImageForViewImageLoder(int viewId, String path) {
		ImageView imageView = getView(viewId);
		ImageLoader.getInstance().displayImage("file://" + path, imageView, circleOptions);
	}

	/**
	 * Returns the ImageView for the caller to fill itself: any image still loading into it from an
	 * earlier bind is cancelled and the old image is cleared.
	 */
	public ImageView setLocalImageForView(int viewId) {
		ImageView imageView = getView(viewId);
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		imageView.setImageDrawable(null);
		return imageView;
	}
}
