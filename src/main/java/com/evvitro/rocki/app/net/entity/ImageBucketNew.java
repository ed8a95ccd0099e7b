package com.evvitro.rocki.app.net.entity;

import java.util.List;

/**
 * One date group of the album: the items taken on one day.
 */
public class ImageBucketNew {
	/** The day as shown: origionaldData with dashes (StringUtil.addDash). */
	public String data;
	/** The day as the eight digits it was grouped by, e.g. "20240131". */
	public String origionaldData;
	public List<ImageItemNew> imageList;

	public void setData(String data) {
		this.data = data;
	}

	public void setOrigionaldData(String origionaldData) {
		this.origionaldData = origionaldData;
	}

	public List<ImageItemNew> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageItemNew> imageList) {
		this.imageList = imageList;
	}
}
