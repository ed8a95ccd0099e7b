package com.evvitro.rocki.app.net.entity;

/**
 * One video of an AlbumMediaInfo day group; AlbumMediaInfo only names the type.
 */
public class MediaInfo {
}
