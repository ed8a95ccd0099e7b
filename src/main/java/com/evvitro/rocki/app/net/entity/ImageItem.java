/*
 * Describes one picture or video entry by id, title, date, type and thumbnail and image paths,
 * with an optional in-memory Bitmap and a selection flag that starts false.
 */
package com.evvitro.rocki.app.net.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 一个图片实体
 * 
 * 
 */
public class ImageItem implements Serializable {
	public String date;
	public String imageId;
	public String title;
	public String thumbnailPath;
	public String imagePath;
	public String videoName;
	public String type;
	public Bitmap imageBitmap;
	public boolean isSelected = false;

	public String getDate() {
		return date;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
