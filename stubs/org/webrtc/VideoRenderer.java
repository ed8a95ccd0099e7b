/*
 * Stand-in for org.webrtc.VideoRenderer of the anyRTC/WebRTC video SDK (no registry serves it),
 * written from this app's callers. The renderer is not rebuilt: it wraps the view and gives the
 * handle the player is started with.
 */
package org.webrtc;

public class VideoRenderer {

	private final SurfaceViewRenderer view;

	public VideoRenderer(SurfaceViewRenderer view) {
		this.view = view;
	}

	public long GetRenderPointer() {
		return System.identityHashCode(view);
	}
}
