/*
 * Stand-in for org.anyrtc.core.RTMPGuestHelper of the anyRTC RTMP SDK (no registry serves it),
 * written from the callbacks this app's screens implement. RTMPGuestKit calls them on its own
 * thread.
 */
package org.anyrtc.core;

public interface RTMPGuestHelper {

	void OnRtmplayerOK();

	/** cacheTime: buffered time in ms; curBitrate: stream bytes per second. */
	void OnRtmplayerStatus(int cacheTime, int curBitrate);

	void OnRtmplayerClosed(int errcode);

	void OnVideoFirstFrame();

	void OnReceiveIOCtrlMessage(int type, byte[] message);
}
