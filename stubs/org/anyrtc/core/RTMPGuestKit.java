/*
 * Stand-in for org.anyrtc.core.RTMPGuestKit of the anyRTC RTMP SDK (no registry serves it), written
 * from this app's callers. The robot's video link and the robot are a device and are not rebuilt:
 * this plain stand-in plays the robot's part, whose state is RTMPGuestKit.Robot.
 *
 * Callbacks run on the kit's own thread, one at a time, in this order:
 * - StartRtmpPlay(url, ..): if the part of url before its first ':' is a 20-character device number
 *   and Robot.online: OnRtmplayerOK(), then OnReceiveIOCtrlMessage(0x40001,
 *   "authorize_resp,OK,{"p":"<Robot.battery>","r":"<Robot.videoResolution>"}"), then
 *   OnVideoFirstFrame(), then OnRtmplayerStatus(0, Robot.bitrate); otherwise OnRtmplayerClosed(-1).
 * - SendIOCtrl(type, command) while playing: the robot takes the command (Robot.receive); a reply,
 *   if any, comes as OnReceiveIOCtrlMessage(type, reply). Without a link commands are lost.
 * - StopRtmpPlay() and Clear() report nothing; after Clear() no callback arrives.
 * TakeSnapshot, StartRecord and StopRecord write their files before they return.
 */
package org.anyrtc.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RTMPGuestKit {

	private static final String TAG = "RTMPGuestKit";

	/** The robot at the other end of the link. */
	public static class Robot {

		public static boolean online = true;
		/** Battery level in percent. */
		public static int battery = 80;
		public static String timeZone = TimeZone.getDefault().getID();
		/** Sound-detection sensitivity, 0 (off) to 3. */
		public static int voiceDetection = 2;
		/** "r2" (SD) or "r4" (HD). */
		public static String videoResolution = "r2";
		/** Bytes per second of the video stream. */
		public static int bitrate = 64 * 1024;
		/** Whether the robot plays the app's voice (Talk). */
		public static boolean talking;
		/** Every command the robot has received, oldest first. */
		public static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

		/** Takes one command and returns its reply, or null for none. */
		static String receive(String command) {
			commands.add(command);
			String[] parts = command.split(",");
			if (parts.length >= 2 && parts[0].equals("app_cmd") && parts[1].equals("getconf")) {
				return "OK,timeZone=" + timeZone + "\nvoiceDetection=" + voiceDetection
						+ "\nvideoResolution=" + videoResolution + ",";
			}
			if (parts.length == 3 && parts[0].equals("setconf") && parts[1].equals("voiceDetection")) {
				voiceDetection = Integer.parseInt(parts[2]);
			} else if (parts.length == 2 && parts[0].equals("set_video_res")) {
				videoResolution = parts[1];
			}
			return null;
		}
	}

	private final ExecutorService thread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});
	private volatile RTMPGuestHelper helper;
	private volatile boolean playing;
	private String recordPath;
	private long recordStart;

	public RTMPGuestKit(RTMPGuestHelper helper) {
		this.helper = helper;
	}

	public void StartRtmpPlay(final String url, boolean vidOnly, long renderPointer) {
		thread.execute(new Runnable() {
			@Override
			public void run() {
				RTMPGuestHelper h = helper;
				if (h == null) {
					return;
				}
				if (url == null || url.indexOf(':') != 20 || !Robot.online) {
					h.OnRtmplayerClosed(-1);
					return;
				}
				playing = true;
				h.OnRtmplayerOK();
				h.OnReceiveIOCtrlMessage(0x40001, ("authorize_resp,OK,{\"p\":\"" + Robot.battery + "\",\"r\":\""
						+ Robot.videoResolution + "\"}").getBytes());
				h.OnVideoFirstFrame();
				h.OnRtmplayerStatus(0, Robot.bitrate);
			}
		});
	}

	public void SendIOCtrl(final int type, byte[] data) {
		final String command = new String(data);
		thread.execute(new Runnable() {
			@Override
			public void run() {
				RTMPGuestHelper h = helper;
				if (h == null || !playing) {
					return;
				}
				String reply = Robot.receive(command);
				if (reply != null) {
					h.OnReceiveIOCtrlMessage(type, reply.getBytes());
				}
			}
		});
	}

	public void Talk(boolean on) {
		if (playing) {
			Robot.talking = on;
		}
	}

	/** Saves the current frame (the stand-in's frames are plain grey) as a JPEG. */
	public void TakeSnapshot(String path) {
		if (!playing) {
			return;
		}
		boolean hd = "r4".equals(Robot.videoResolution);
		Bitmap frame = Bitmap.createBitmap(hd ? 1280 : 640, hd ? 720 : 360, Bitmap.Config.RGB_565);
		frame.eraseColor(Color.DKGRAY);
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "snapshot " + path, e);
		}
		frame.recycle();
	}

	/** Starts an MP4 file whose media data StopRecord adds at Robot.bitrate for the time recorded. */
	public void StartRecord(String path) {
		if (!playing || recordPath != null) {
			return;
		}
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
			try {
				out.writeInt(24);
				out.writeBytes("ftypisom");
				out.writeInt(0x200);
				out.writeBytes("isommp41");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "record " + path, e);
			return;
		}
		recordPath = path;
		recordStart = SystemClock.uptimeMillis();
	}

	public void StopRecord() {
		if (recordPath == null) {
			return;
		}
		long size = (SystemClock.uptimeMillis() - recordStart) * Robot.bitrate / 1000;
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(recordPath, true));
			try {
				out.writeInt((int) (8 + size));
				out.writeBytes("mdat");
				out.write(new byte[(int) size]);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "record " + recordPath, e);
		}
		recordPath = null;
	}

	public void StopRtmpPlay() {
		StopRecord();
		if (playing) {
			Robot.talking = false;
		}
		playing = false;
	}

	public void Clear() {
		helper = null;
		thread.shutdown();
	}
}
