package com.evvitro.rocki.app.net.entity;

/**
 * One picture of an AlbumPhotoInfo day group.
 */
public class PhotoInfo {
	public String imagename;
	public String networkaddress;
}
