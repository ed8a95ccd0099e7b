/*
 * Drives the device tab through DeviceBase's helpers. Each test logs in against the fake server,
 * with or without DEVICE bound, and waits for the round button's label and the status line before
 * acting. Robot's static fields, set before openDeviceTab, decide what the robot reports: online,
 * battery, time zone, resolution and voice detection. After a change the tests read back both the
 * screens and those fields. Screens opened over the tabs are built from the next started intent,
 * and backToTabs replays the tabs' lifecycle so the tab asks the robot again.
 */
package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;
import com.evvitro.rocki.app.fragment.sego.activity.BarkNotifiActivity;
import com.evvitro.rocki.app.fragment.sego.activity.DeviceSettingActivity;
import com.evvitro.rocki.app.fragment.sego.activity.GuidePageOneActivity;
import com.evvitro.rocki.app.fragment.sego.activity.GuidePageTwoActivity;
import com.evvitro.rocki.app.fragment.sego.activity.UnBindingDeviceActivity;

import org.anyrtc.core.RTMPGuestKit.Robot;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The device tab (SegoFragmentTutk): the robot's state, and the "+" menu's unbind and settings. */
public class DeviceTest extends DeviceBase {

	/**
	 * Resolves a colour resource to the same int that getCurrentTextColor returns, so status text
	 * colours can be compared directly.
	 */
	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	@Test
	public void noRobotShowsUnpairedAndLeadsToPairing() {
		// Nothing is bound to the account, so the tab is awaited on the unpaired label rather than
		// on a robot state.
		SegoFragmentTutk tab = openDeviceTab(false, "Add device");
		assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_status).getVisibility());
		tab.getView().findViewById(R.id.roundButton).performClick();
		Activity one = openStarted();
		assertEquals(GuidePageOneActivity.class, one.getClass());
		// Back on the second guide page, before it moves on by itself, leaves pairing.
		click(one, R.id.iv_guid_next);
		// The second guide page is built by hand from the intent the first page started, so its
		// back press and teardown can be driven step by step.
		ActivityController<GuidePageTwoActivity> two = Robolectric.buildActivity(GuidePageTwoActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		two.get().onBackPressed();
		two.pause().stop().destroy();
		// Four seconds of main-looper time let any delayed move to the next pairing step fire;
		// after the back press, none may start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(openStarted());
	}

	@Test
	public void tabsClosedBeforeAFailedDeviceQueryReturns() {
		server.addMember(ACCOUNT, PASSWORD);
		server.bindDevice(ACCOUNT, DEVICE);
		submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), ACCOUNT, PASSWORD);
		Intent next = awaitIntent();
		// The session is expired after login but before the tabs open, so the device query the
		// tabs send comes back as a failure.
		server.expireSessions();
		// The server answers the device query (5555) only after the user has left the tabs.
		synchronized (server) {
			ActivityController<MainTabActivityNew> tabs = Robolectric.buildActivity(MainTabActivityNew.class, next).setup();
			tabs.get().finish();
			// The tabs go all the way to destroy inside the lock, so the late failed reply meets
			// torn-down tabs.
			tabs.pause().stop().destroy();
		}
		// No assertion follows: the test holds if handling the reply throws nothing, first on the
		// LiteHttp thread and then on the main looper.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "LiteHttp".equals(t.getName())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void statusShowsOnlineWithBatteryThenOffline() {
		// Battery 45 is set before login so the first status report carries it; the drawable
		// checked below is the one the tab shows for that level.
		Robot.battery = 45;
		SegoFragmentTutk tab = openDeviceTab(true, "Live video");
		awaitTimed(() -> "Online".equals(text(tab.getView(), R.id.tv_status)));
		TextView status = tab.getView().findViewById(R.id.tv_status);
		assertEquals(color(R.color.white), status.getCurrentTextColor());
		ImageView battery = tab.getView().findViewById(R.id.img_left_button1);
		assertEquals(R.mipmap.img_egg_title_left_two, shadowOf(battery.getDrawable()).getCreatedFromResId());

		// Going offline only shows once the tab asks again, which backToTabs brings about by
		// restarting and resuming the tabs.
		Robot.online = false;
		backToTabs();
		awaitTimed(() -> "Offline".equals(text(tab().getView(), R.id.tv_status)));
		assertEquals(color(R.color.rocky_home_status2), ((TextView) tab().getView().findViewById(R.id.tv_status)).getCurrentTextColor());
		assertFalse(tab().getView().findViewById(R.id.roundButton).isEnabled());
		// Item 2 of the "+" menu is settings, as deviceSettingsReadAndChange shows; while the
		// robot is offline it is refused with this toast.
		menu(2);
		assertEquals("The device settings cannot be changed now", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void droppedNetworkShowsNetworkError() {
		SegoFragmentTutk tab = openDeviceTab(true, "Live video");
		awaitTimed(() -> "Online".equals(text(tab.getView(), R.id.tv_status)));
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are cleared and the change goes out as a plain, not sticky,
		// broadcast, so the tab's receiver sees no connection at all.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		awaitTimed(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_status).getVisibility());
		assertFalse(tab.getView().findViewById(R.id.roundButton).isEnabled());
	}

	@Test
	public void unbind() {
		SegoFragmentTutk tab = openDeviceTab(true, "Live video");
		awaitTimed(() -> "Online".equals(text(tab.getView(), R.id.tv_status))); // the robot's number has come
		menu(1);
		UnBindingDeviceActivity unbind = awaitStarted();
		// The unbind screen is prefilled with the bound robot's number.
		assertEquals(DEVICE, text(unbind.getWindow().getDecorView(), R.id.ed_deviceno));
		click(unbind, R.id.rl_binding);
		// The left button of the confirmation dialog confirms the unbind.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_left_button).performClick();
		await(unbind::isFinishing);
		assertEquals("Device unbound", ShadowToast.getTextOfLatestToast());
		backToTabs();
		awaitTab("Add device");
		// The server has let it go too: a fresh login finds no robot.
		tabsController.pause().stop().destroy();
		// With the old tabs destroyed, the fresh login's device tab must again settle on "Add
		// device".
		logInToTab("Add device");
	}

	@Test
	public void deviceSettingsReadAndChange() {
		// The robot starts with time zone Europe/Paris, voice detection 1 and resolution r4; the
		// screen shows these as the zone, "Low" and "HD".
		Robot.timeZone = "Europe/Paris";
		Robot.voiceDetection = 1;
		Robot.videoResolution = "r4";
		SegoFragmentTutk tab = openDeviceTab(true, "Live video");
		awaitTimed(() -> "Online".equals(text(tab.getView(), R.id.tv_status)));
		menu(2);
		ActivityController<DeviceSettingActivity> settings = Robolectric.buildActivity(DeviceSettingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		View root = settings.get().getWindow().getDecorView();
		await(() -> "Europe/Paris".equals(text(root, R.id.tv_timezone)));
		assertEquals("Low", text(root, R.id.tv_sensitivity_status));
		assertEquals("HD", text(root, R.id.tv_definition_SD));

		// Tapping the definition label switches HD to SD. The robot's field turning to r2 shows
		// the command arrived, and two seconds of looper time let the label update.
		click(settings.get(), R.id.tv_definition_SD);
		await(() -> "r2".equals(Robot.videoResolution));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("SD", text(root, R.id.tv_definition_SD));

		// The arrow opens the bark notification screen, where iv_right turns voice detection off;
		// the settings screen reads it back after the restart and resume that follow the bark
		// screen's finish.
		click(settings.get(), R.id.iv_right_arrow);
		Activity bark = openStarted();
		assertEquals(BarkNotifiActivity.class, bark.getClass());
		click(bark, R.id.iv_right);
		bark.finish();
		settings.pause().stop().restart().resume();
		await(() -> Robot.voiceDetection == 0);
		assertEquals("Off", text(root, R.id.tv_sensitivity_status));
	}

	@Test
	public void settingsReplyWithALineWithoutEqualsSign() {
		// The time zone carries a second line with no equals sign. The reply must still parse: the
		// zone shows only the part before the newline, and the resolution still reads HD.
		Robot.timeZone = "Europe/Paris\nready";
		Robot.videoResolution = "r4";
		SegoFragmentTutk tab = openDeviceTab(true, "Live video");
		awaitTimed(() -> "Online".equals(text(tab.getView(), R.id.tv_status)));
		menu(2);
		View root = Robolectric.buildActivity(DeviceSettingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().getWindow().getDecorView();
		await(() -> "HD".equals(text(root, R.id.tv_definition_SD)));
		assertEquals("Europe/Paris", text(root, R.id.tv_timezone));
	}
}
