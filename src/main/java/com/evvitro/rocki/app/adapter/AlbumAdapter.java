/*
 * Binds each picture bucket to a row showing its name, its picture count and a cover from its
 * first picture.
 */
package com.evvitro.rocki.app.adapter;

import android.content.Context;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.net.entity.ImageBucket;
import com.evvitro.rocki.app.net.entity.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表适配器：每个相册显示第一张图片、相册名和图片数
 */
public class AlbumAdapter extends CommonAdapter<ImageBucket> {

	public AlbumAdapter(Context context, List<ImageBucket> dataList) {
		super(context, R.layout.item_adapter_album, dataList);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, int position, ImageBucket item) {
		viewHolder.setTextForTextView(R.id.item_adapter_album_name, item.bucketName);
		viewHolder.setTextForTextView(R.id.item_adapter_album_count, String.valueOf(item.imageList.size()));
		// AlbumHelper makes no empty bucket, so there is always a first picture.
		ImageItem cover = item.imageList.get(0);
		// Prefers the media store's thumbnail, falling back to the picture itself when there is
		// none.
		String path = cover.thumbnailPath != null ? cover.thumbnailPath : cover.imagePath;
		// setLocalImageForView first cancels a load a recycled row may still run, so an earlier
		// bucket's cover cannot land here.
		ImageLoader.getInstance().displayImage("file://" + path, viewHolder.setLocalImageForView(R.id.item_adapter_album_image));
	}
}
