package com.evvitro.rocki.app.net.entity;

/**
 * One picture of an upload: serialised with Gson into the avatar request, so the field names are
 * the JSON keys.
 */
public class CommentPicInfo {
	/** The picture's local path, naming it for the server. */
	private String name;
	/** The JPEG bytes, Base64 encoded. */
	private String content;

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
