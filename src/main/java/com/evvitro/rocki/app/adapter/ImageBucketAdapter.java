package com.evvitro.rocki.app.adapter;

import android.content.Context;

import com.evvitro.rocki.app.net.entity.ImageBucket;

import java.util.List;

/**
 * The album list of PicActivity; it shows the albums as AlbumAdapter does.
 */
public class ImageBucketAdapter extends AlbumAdapter {

	public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
		super(context, dataList);
	}
}
