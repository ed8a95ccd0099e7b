package com.evvitro.rocki.app.net.entity;

/**
 * One video of an AlbumMediaInfo day group.
 */
public class MediaInfo {
	public String filename;
	public String networkaddress;
	public String thumbnails;
}
