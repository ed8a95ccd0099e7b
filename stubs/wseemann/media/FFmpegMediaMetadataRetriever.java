/*
 * Stand-in for wseemann.media.FFmpegMediaMetadataRetriever (served as an AAR whose native FFmpeg
 * code cannot load on the JVM), written from this app's callers: hands on to Android's
 * MediaMetadataRetriever.
 */
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class FFmpegMediaMetadataRetriever {

	private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

	public void setDataSource(String path) {
		retriever.setDataSource(path);
	}

	public Bitmap getFrameAtTime() {
		return retriever.getFrameAtTime();
	}

	public void release() {
		try {
			retriever.release();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
