/*
 * Groups ImageItem entries under a folder name; count starts at zero and nothing here keeps it in
 * step with the list's size.
 */
package com.evvitro.rocki.app.net.entity;

import java.util.List;

/**
 * 照片文件夹
 * 
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public String data;
	public List<ImageItem> imageList;
	public List<ImageItem> getImageList() {
		return imageList;
	}


}
