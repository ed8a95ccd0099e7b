package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.fragment.sego.activity.BindingActivity;
import com.evvitro.rocki.app.fragment.sego.activity.GuidePageOneActivity;
import com.evvitro.rocki.app.fragment.sego.activity.SetWifiRockiNewActicity;
import com.evvitro.rocki.app.fragment.sego.activity.WifiConfirmActivity;
import com.evvitro.rocki.app.newbluetooth.SetWifiNewActicity;
import com.evvitro.rocki.app.newbluetooth.SetWifiTestActicity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Pairing a robot over Bluetooth and giving it Wi-Fi, from the device tab. */
public class PairingTest extends DeviceBase {
	/** The robot's Bluetooth address, as advertise gives it. */
	private static final String ROBOT = "00:11:22:33:44:55";
	/** The pairing screens; the last opens from a device list, on a robot that a scan found before. */
	private static final List<Class<? extends Activity>> SCREENS = List.of(SetWifiRockiNewActicity.class,
			SetWifiNewActicity.class, SetWifiTestActicity.class);

	private static <T extends Activity> T awaitStartedTimed() {
		Activity[] opened = new Activity[1];
		awaitTimed(() -> (opened[0] = openStarted()) != null);
		return (T) opened[0];
	}

	private void sendWifi(Activity screen, String name) {
		awaitTimed(() -> screen.findViewById(R.id.rl_confirm).isEnabled());
		type(screen, R.id.ed_wifi_name, name);
		type(screen, R.id.ed_wifi_password, "secret12");
		click(screen, R.id.rl_confirm);
	}

	private static ActivityController<? extends Activity> open(Class<? extends Activity> screen, String from) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("from", from)
				.putExtra(SetWifiTestActicity.EXTRAS_DEVICE_ADDRESS, ROBOT)).setup();
	}

	/** Sends the Wi-Fi as the button is tapped, and lets what is due now run. */
	private static void confirm(Activity screen, String name) {
		type(screen, R.id.ed_wifi_name, name);
		type(screen, R.id.ed_wifi_password, "secret12");
		click(screen, R.id.rl_confirm);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets what the robot's Wi-Fi characteristic holds, for the screen's next read of it. */
	private static void robotHolds(String value) {
		List<BluetoothGatt> links = shadowOf(robot()).getBluetoothGatts();
		links.get(links.size() - 1).getServices().get(0).getCharacteristics().get(0).setValue(value);
	}

	private static BluetoothDevice robot() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ROBOT);
	}

	@Test
	public void pairAndGiveWifi() throws Exception {
		openDeviceTab(false, "Add device").getView().findViewById(R.id.roundButton).performClick();
		GuidePageOneActivity one = awaitStarted();
		click(one, R.id.iv_guid_next);
		awaitStarted();
		SetWifiRockiNewActicity wifi = awaitStartedTimed();
		advertise(DEVICE);
		sendWifi(wifi, "Home");
		awaitTimed(wifi::isFinishing);
		JSONObject message = new JSONObject(wifiMessage);
		assertEquals("Home", message.getString("wifi"));
		assertEquals("secret12", message.getString("pass"));
		awaitStarted();
		WifiConfirmActivity confirm = awaitStartedTimed();
		click(confirm, R.id.btn_confirm);
		BindingActivity binding = awaitStarted();
		click(binding, R.id.btn_binding);
		MainTabActivityNew tabs = awaitStartedTimed();
		awaitTimed(() -> "Online".equals(text(tabs.getWindow().getDecorView(), R.id.tv_status)));
	}

	@Test
	public void changeWifi() throws Exception {
		openDeviceTab(true, "Live video");
		menu(0);
		SetWifiRockiNewActicity wifi = awaitStarted();
		advertise(DEVICE);
		sendWifi(wifi, "Office");
		awaitTimed(wifi::isFinishing);
		assertEquals("Office", new JSONObject(wifiMessage).getString("wifi"));
		assertEquals("The device has received the Wi-Fi settings", ShadowToast.getTextOfLatestToast());
		assertNull(openStarted());
	}

	@Test
	public void emptyWifiNameIsRefused() {
		openDeviceTab(false, "Add device");
		Activity wifi = Robolectric.buildActivity(SetWifiRockiNewActicity.class,
				new Intent().putExtra("from", "SegoFragmentToPair")).setup().get();
		advertise(DEVICE);
		sendWifi(wifi, "");
		assertEquals("Please choose a Wi-Fi network", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(wifiMessage);
	}

	@Test
	public void robotBoundElsewhereIsRefused() {
		server.addMember("other@example.com", PASSWORD);
		server.bindDevice("other@example.com", DEVICE);
		openDeviceTab(false, "Add device");
		Activity wifi = Robolectric.buildActivity(SetWifiRockiNewActicity.class,
				new Intent().putExtra("from", "SegoFragmentToPair")).setup().get();
		advertise(DEVICE);
		awaitTimed(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(DEVICE + " has already been paired."));
		ShadowDialog.getLatestDialog().findViewById(R.id.but_dismiss).performClick();
		assertTrue(wifi.isFinishing());

		Activity binding = Robolectric.buildActivity(BindingActivity.class, new Intent().putExtra("deviceno", DEVICE)).setup().get();
		click(binding, R.id.btn_binding);
		awaitTimed(() -> "The device has been paired".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unknownDeviceNumberIsRefused() {
		openDeviceTab(false, "Add device");
		Activity binding = Robolectric.buildActivity(BindingActivity.class,
				new Intent().putExtra("deviceno", "RK01000000000009A009")).setup().get();
		click(binding, R.id.btn_binding);
		awaitTimed(() -> "The device could not be paired".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(binding.findViewById(R.id.btn_binding).isEnabled());
		assertNull(openStarted());
	}

	/** The robot answers a bare word with no device number: the older screens report a failure and offer a retry. */
	@Test
	public void answerWithoutCommaIsAFailure() {
		for (Class<? extends Activity> screen : SCREENS.subList(1, 3)) {
			for (String answer : List.of("ERROR", "OK")) {
				ActivityController<? extends Activity> wifi = open(screen, "SegoFragmentToSetWifi");
				if (screen != SetWifiTestActicity.class) {
					advertise(DEVICE);
				}
				wifiMessage = null;
				confirm(wifi.get(), "Home");
				awaitTimed(() -> wifiMessage != null);
				robotHolds(answer);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(33));
				assertEquals("Retry", text(wifi.get().getWindow().getDecorView(), R.id.tv_confirm));
				wifi.pause().stop().destroy();
			}
		}
	}

	/** Only what the robot answers after the Wi-Fi is written counts, not what it held before. */
	@Test
	public void earlierAnswerIsNotTheReply() throws Exception {
		openDeviceTab(false, "Add device");
		for (Class<? extends Activity> screen : SCREENS.subList(0, 2)) {
			ActivityController<? extends Activity> wifi = open(screen, "SegoFragmentToPair");
			advertise(DEVICE);
			awaitTimed(() -> wifi.get().findViewById(R.id.rl_confirm).isEnabled());
			wifiMessage = null;
			confirm(wifi.get(), "Office");
			// The robot still holds its answer to an earlier pairing when the screen first reads.
			robotHolds("OK," + DEVICE);
			awaitTimed(wifi.get()::isFinishing);
			assertNotNull(wifiMessage);
			assertEquals("Office", new JSONObject(wifiMessage).getString("wifi"));
			wifi.pause().stop().destroy();
		}
	}

	/** A timed-out attempt and lost links, each retried: every binding to BleService is released by the end. */
	@Test
	public void failedAttemptsLeaveNoBinding() {
		for (Class<? extends Activity> screen : SCREENS) {
			ActivityController<? extends Activity> wifi = open(screen, "SegoFragmentToSetWifi");
			if (screen != SetWifiTestActicity.class) {
				advertise(DEVICE);
			}
			// The robot is seen but no link comes up: the first attempt times out, two retries lose the link.
			shadowOf(robot()).setGattConnectionInterceptor(null);
			confirm(wifi.get(), "Home");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(33));
			for (int i = 0; i < 2; i++) {
				confirm(wifi.get(), "Home");
				shadowOf(robot()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
				shadowOf(Looper.getMainLooper()).idle();
			}
			wifi.pause().stop().destroy();
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		}
	}

	/** Closing a screen stops its pairing scan and the Bluetooth steps it has waiting. */
	@Test
	public void closingStopsTheScanAndWhatIsPending() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (Class<? extends Activity> screen : SCREENS) {
			ActivityController<? extends Activity> wifi = open(screen, "SegoFragmentToSetWifi");
			if (screen != SetWifiTestActicity.class) {
				await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
				wifi.pause().stop().destroy();
				assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
				wifi = open(screen, "SegoFragmentToSetWifi");
				advertise(DEVICE);
			}
			wifiMessage = null;
			// Linked to the robot; the screen closes while its next step waits.
			confirm(wifi.get(), "Home");
			wifi.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertNull(wifiMessage);
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		}
	}

	/** The server says the robot is paired after the user has backed out: the closed screen shows nothing. */
	@Test
	public void serverAnswerAfterClosingIsDropped() {
		server.addMember("other@example.com", PASSWORD);
		server.bindDevice("other@example.com", DEVICE);
		openDeviceTab(false, "Add device");
		for (Class<? extends Activity> screen : SCREENS.subList(0, 2)) {
			ActivityController<? extends Activity> wifi = open(screen, "SegoFragmentToPair");
			advertise(DEVICE);
			// The user backs out while the server is asked about the robot.
			wifi.pause().stop().destroy();
			awaitTimed(() -> wifi.get().findViewById(R.id.rl_confirm).isEnabled());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Dialog latest = ShadowDialog.getLatestDialog();
			assertFalse(latest != null && latest.isShowing());
		}
	}
}
