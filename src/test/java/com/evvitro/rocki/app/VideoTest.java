/*
 * Drives the live-video screen end to end under Robolectric: openVideo goes through the device tab
 * until the robot shows as online, starts the video activity from the intent the tab's button
 * fired, and waits until the definition button is enabled. The tests then press on-screen controls
 * with synthetic touch events and wait until the matching command string appears in
 * Robot.commands, or check the robot's resolution and talk state and the photo and video files
 * written under TutkPath. Robot.commands accumulates across steps, so the drive test clears it
 * between presses to tell them apart.
 */
package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.fragment.album.tutk.util.TutkPath;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;
import com.evvitro.rocki.app.fragment.sego.sephone.VideoCallActivityHorizontalTUTK;

import org.anyrtc.core.RTMPGuestKit.Robot;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Live video with the robot (VideoCallActivityHorizontalTUTK), opened from the device tab. */
public class VideoTest extends DeviceBase {

	private static void touch(VideoCallActivityHorizontalTUTK video, int id, int action) {
		touch(video, id, action, 10);
	}

	/**
	 * Builds one MotionEvent at the current uptime with y fixed at 10 and no meta state, and
	 * dispatches it straight to the view, so no parent gets to intercept it.
	 */
	private static void touch(VideoCallActivityHorizontalTUTK video, int id, int action, float x) {
		long now = SystemClock.uptimeMillis();
		video.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	private static void awaitCommand(String command) {
		awaitTimed(() -> Robot.commands.contains(command));
	}

	/**
	 * listFiles gives null when the folder is missing, so an absent folder counts as zero files
	 * and the assertions fail on the count instead of throwing.
	 */
	private static File[] files(String folder) {
		File[] files = new File(folder).listFiles();
		return files == null ? new File[0] : files;
	}

	/** The drive command toward x on the drive area, as the robot receives it. */
	private static String drive(VideoCallActivityHorizontalTUTK video, float x) {
		// The expected x part is MAX_MOVE_X over the screen width times x, cast to int, which
		// truncates toward zero, so the string matches only if the activity scales and truncates
		// the same way.
		return "control_pantilt,0,0,1,0," + (int) (VideoCallActivityHorizontalTUTK.MAX_MOVE_X / video.mScreenWidth * x) + ",-1";
	}

	private ActivityController<VideoCallActivityHorizontalTUTK> openVideo() {
		SegoFragmentTutk tab = openDeviceTab(true, "Live video");
		// The button is pressed only once the tab shows the robot online.
		awaitTimed(() -> "Online".equals(text(tab.getView(), R.id.tv_status)));
		tab.getView().findViewById(R.id.roundButton).performClick();
		// Robolectric only records the intent the click started, so the activity is built from
		// that intent and setup runs it through create, start and resume.
		ActivityController<VideoCallActivityHorizontalTUTK> controller = Robolectric.buildActivity(
				VideoCallActivityHorizontalTUTK.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		// Returns only after the definition button is enabled, so the tests can press controls
		// right away.
		awaitTimed(() -> controller.get().findViewById(R.id.btn_definition).isEnabled());
		return controller;
	}

	@Test
	public void liveVideoWithControls() {
		ActivityController<VideoCallActivityHorizontalTUTK> controller = openVideo();
		VideoCallActivityHorizontalTUTK video = controller.get();

		touch(video, R.id.btn_move_up, MotionEvent.ACTION_DOWN);
		awaitCommand("control_servo,0,0,1,4,1000");
		touch(video, R.id.btn_move_up, MotionEvent.ACTION_UP);
		awaitCommand("control_servo,0,0,1,4,0");
		touch(video, R.id.iv_camera_move_up, MotionEvent.ACTION_DOWN);
		// Streams over a snapshot of the list, so commands appended while it is scanned do not
		// affect the scan.
		awaitTimed(() -> new ArrayList<>(Robot.commands).stream().anyMatch(c -> c.startsWith("control_pantilt,") && c.endsWith(",-1,00")));
		touch(video, R.id.iv_camera_move_up, MotionEvent.ACTION_UP);
		click(video, R.id.iv_treat);
		awaitCommand("toggle_peripheral,0,0,4,1,0");
		click(video, R.id.btn_definition);
		awaitTimed(() -> "r4".equals(Robot.videoResolution));
		click(video, R.id.rl_voice);
		assertTrue(Robot.talking);

		click(video, R.id.iv_photo);
		// Advances the paused main looper by two seconds so the delayed work of taking the photo
		// runs before the files are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, files(TutkPath.PATH_RESOURCES_TEMP_PICTURE).length);
		click(video, R.id.iv_record_video);
		// Keeps the recording going for eight seconds of looper time before the second click stops
		// it; the following second lets the success toast post.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		click(video, R.id.iv_record_video);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_recorded_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, files(TutkPath.PATH_RESOURCES_TEMP_VIDEO).length);

		// Stopping must finish the activity and end the talk that the rl_voice click started.
		controller.pause().stop();
		assertTrue(video.isFinishing());
		assertFalse(Robot.talking);
	}

	@Test
	public void driveAfterPauseAndResumeGoesWhereEachPressIs() {
		ActivityController<VideoCallActivityHorizontalTUTK> controller = openVideo();
		VideoCallActivityHorizontalTUTK video = controller.get();
		// As when the permission request shows over the screen on a first start.
		controller.pause().resume();
		touch(video, R.id.rl_match_parent, MotionEvent.ACTION_DOWN, 10);
		touch(video, R.id.rl_match_parent, MotionEvent.ACTION_MOVE, 300);
		awaitCommand(drive(video, 300));
		touch(video, R.id.rl_match_parent, MotionEvent.ACTION_UP, 300);
		// The first DOWN at x 10 may already have sent drive(video, 10); clearing the list makes
		// the wait below pass only on a command sent by the second press.
		Robot.commands.clear();
		// A second press drives toward its own spot, not toward where the first one let go.
		touch(video, R.id.rl_match_parent, MotionEvent.ACTION_DOWN, 10);
		awaitCommand(drive(video, 10));
		touch(video, R.id.rl_match_parent, MotionEvent.ACTION_UP, 10);
	}
}
