/*
 * Holds one group of short videos: a time string, network address, thumbnail and file name, plus a
 * nested list of VideoShortInfo items, all plain fields with getters and setters.
 */
package com.evvitro.rocki.app.net.entity;

import java.util.List;

public class VideoShortInfos {

	/**
	 * Package-private, so other packages reach the list only through getData and setData.
	 */
	List<VideoShortInfo> data;
	public String opttime;
	public String networkaddress;
	public String thumbnails;
	public String filename;
	public String getOpttime() {
		return opttime;
	}

	public void setOpttime(String opttime) {
		this.opttime = opttime;
	}

	public String getNetworkaddress() {
		return networkaddress;
	}

	public void setNetworkaddress(String networkaddress) {
		this.networkaddress = networkaddress;
	}

	public List<VideoShortInfo> getData() {
		return data;
	}

	public void setData(List<VideoShortInfo> data) {
		this.data = data;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
