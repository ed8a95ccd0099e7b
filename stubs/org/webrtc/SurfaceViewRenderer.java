/*
 * Stand-in for org.webrtc.SurfaceViewRenderer of the anyRTC/WebRTC video SDK (no registry serves
 * it), written from this app's callers. The video renderer is not rebuilt: a plain SurfaceView that
 * takes the shared EGL context it would draw with.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {

	public SurfaceViewRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Accepted; nothing is drawn. rendererEvents: listener for renderer events; callers pass null. */
	public void init(EglBase.Context sharedContext, Object rendererEvents) {
	}
}
