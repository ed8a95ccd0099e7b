/*
 * Stand-in for org.webrtc.EglBase of the anyRTC/WebRTC video SDK (no registry serves it), written
 * from this app's callers: the shared EGL context that AnyRTMP.Inst().Egl() hands to the video
 * renderer. A renderer is not rebuilt here: the context is a plain token.
 */
package org.webrtc;

public class EglBase {

	public static class Context {
	}

	private final Context eglBaseContext = new Context();

	public Context getEglBaseContext() {
		return eglBaseContext;
	}
}
