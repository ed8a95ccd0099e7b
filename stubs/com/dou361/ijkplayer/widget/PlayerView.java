// Stand-in for the ijkplayer wrapper library's PlayerView, which no registry serves (nor the native
// ijkplayer engine under it). It hands playback on to Android's own VideoView: it adds to the given
// root view a full-size VideoView, with a top bar holding a "Back" control (which calls the
// OnPlayerBackListener) and the title, and plays the given file or URL.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dou361.ijkplayer.listener.OnPlayerBackListener;

public class PlayerView {
	private final Activity activity;
	private final VideoView videoView;
	private final TextView titleView;
	private OnPlayerBackListener backListener;
	private String source;
	private boolean playing;

	public PlayerView(Activity activity, View rootView) {
		this.activity = activity;
		FrameLayout frame = new FrameLayout(activity);
		frame.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(activity);
		frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		LinearLayout bar = new LinearLayout(activity);
		TextView back = new TextView(activity);
		back.setText("Back");
		back.setTextColor(Color.WHITE);
		back.setPadding(30, 30, 30, 30);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backListener != null) {
					backListener.onPlayerBack();
				}
			}
		});
		bar.addView(back);
		titleView = new TextView(activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(0, 30, 30, 30);
		bar.addView(titleView);
		frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		((ViewGroup) rootView).addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public PlayerView setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	/** Accepted; VideoView always fits the video into the view keeping its aspect ratio. */
	public PlayerView setScaleType(int scaleType) {
		return this;
	}

	/** false: a tap on the video shows play/pause and seek controls; true: touches do nothing. */
	public PlayerView forbidTouch(boolean forbidTouch) {
		videoView.setMediaController(forbidTouch ? null : new MediaController(activity));
		return this;
	}

	/** Accepted; this player has no menu to show or hide. */
	public PlayerView hideMenu(boolean hideMenu) {
		return this;
	}

	/** A file path or URL. */
	public PlayerView setPlaySource(String source) {
		this.source = source;
		return this;
	}

	public PlayerView setPlayerBackListener(OnPlayerBackListener backListener) {
		this.backListener = backListener;
		return this;
	}

	public PlayerView startPlay() {
		videoView.setVideoPath(source);
		videoView.start();
		playing = true;
		return this;
	}

	public void onPause() {
		videoView.pause();
	}

	public void onResume() {
		if (playing) {
			videoView.start();
		}
	}

	public void onDestroy() {
		videoView.stopPlayback();
		playing = false;
	}

	/** Nothing to do: VideoView lays the video out again for the new size. */
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** The player keeps no full-screen state of its own, so the activity handles every back press. */
	public boolean onBackPressed() {
		return false;
	}
}
