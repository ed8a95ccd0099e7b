package com.evvitro.rocki.app.net.entity;

/**
 * One picture of an AlbumPhotoInfo day group; AlbumPhotoInfo only names the type.
 */
public class PhotoInfo {
}
