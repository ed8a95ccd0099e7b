/*
 * Holds one album entry for photos: a time string, an image name, a network address and a nested
 * list of PhotoInfo items, all plain fields behind getters and setters.
 */
package com.evvitro.rocki.app.net.entity;

import java.util.List;

public class AlbumPhotoInfo {

	public String pgtime;
	List<PhotoInfo> data;
    public String networkaddress;
    public String imagename;
	public AlbumPhotoInfo() {

	}

	/**
	 * Keeps the given list reference itself, so later changes to that list show through getData;
	 * the name comes first in the arguments and the time third.
	 */
	public AlbumPhotoInfo(String imagename,String networkaddress, String pgtime, List<PhotoInfo> data) {

		this.imagename = imagename;
		this.networkaddress = networkaddress;
		this.pgtime = pgtime;
		this.data = data;

	}

	public String getPgtime() {
		return pgtime;
	}

	public void setPgtime(String pgtime) {
		this.pgtime = pgtime;
	}

	public List<PhotoInfo> getData() {
		return data;
	}

	public void setData(List<PhotoInfo> data) {
		this.data = data;
	}

    public String getNetworkaddress() {
        return networkaddress;
    }

    public void setNetworkaddress(String networkaddress) {
        this.networkaddress = networkaddress;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }
}
