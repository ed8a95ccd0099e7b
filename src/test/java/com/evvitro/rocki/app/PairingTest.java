package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.fragment.sego.activity.BindingActivity;
import com.evvitro.rocki.app.fragment.sego.activity.GuidePageOneActivity;
import com.evvitro.rocki.app.fragment.sego.activity.SetWifiRockiNewActicity;
import com.evvitro.rocki.app.fragment.sego.activity.WifiConfirmActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Pairing a robot over Bluetooth and giving it Wi-Fi, from the device tab. */
public class PairingTest extends DeviceBase {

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
}
