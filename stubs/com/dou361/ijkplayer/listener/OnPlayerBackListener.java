// Stand-in for the ijkplayer wrapper library's OnPlayerBackListener, which no registry serves:
// called when the user taps the player's back control.
package com.dou361.ijkplayer.listener;

public interface OnPlayerBackListener {
	void onPlayerBack();
}
