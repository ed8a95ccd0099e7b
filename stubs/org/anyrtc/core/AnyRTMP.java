/*
 * Stand-in for org.anyrtc.core.AnyRTMP of the anyRTC RTMP SDK (no registry serves it), written from
 * this app's callers: the SDK's single instance, holding the EGL context shared with the renderer.
 */
package org.anyrtc.core;

import org.webrtc.EglBase;

public class AnyRTMP {

	private static final AnyRTMP INSTANCE = new AnyRTMP();

	private final EglBase egl = new EglBase();

	public static AnyRTMP Inst() {
		return INSTANCE;
	}

	public EglBase Egl() {
		return egl;
	}
}
