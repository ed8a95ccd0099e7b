package com.evvitro.rocki.app;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;
import com.evvitro.rocki.app.fragment.sego.activity.DeviceSettingActivity;
import com.evvitro.rocki.app.newbluetooth.service.BleService;

import org.anyrtc.core.RTMPGuestKit.Robot;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The device tab of a logged-in member, and the robot: its video link is RTMPGuestKit.Robot, its
 * Bluetooth side in pairing mode is played here on Robolectric's Bluetooth shadows.
 */
public abstract class DeviceBase extends AppTest {
	static final String ACCOUNT = "owner@example.com", PASSWORD = "abc12345";
	static final String DEVICE = "RK01000000000001A001", OTHER = "RK01000000000002A002";

	protected ActivityController<MainTabActivityNew> tabsController;
	/** The Wi-Fi message the robot last received over Bluetooth. */
	protected String wifiMessage;

	@Before
	public void resetRobot() {
		Robot.online = true;
		Robot.battery = 80;
		Robot.voiceDetection = 2;
		Robot.videoResolution = "r2";
		Robot.commands.clear();
		DeviceSettingActivity.voiceDetection = 0;
		grantPermissions();
		// The phone is on Wi-Fi, and as on a phone the network state stands as a sticky broadcast.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Logs in (with DEVICE bound or none) and opens the device tab; waits until it shows a state. */
	protected SegoFragmentTutk openDeviceTab(boolean bound, String shown) {
		server.addMember(ACCOUNT, PASSWORD);
		if (bound) {
			server.bindDevice(ACCOUNT, DEVICE);
		}
		return logInToTab(shown);
	}

	protected SegoFragmentTutk logInToTab(String shown) {
		submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), ACCOUNT, PASSWORD);
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		tabsController = Robolectric.buildActivity(MainTabActivityNew.class, next[0]).setup();
		return awaitTab(shown);
	}

	protected SegoFragmentTutk tab() {
		return (SegoFragmentTutk) tabsController.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
	}

	/** Waits until the round button reads the text (and the status line, if any, is settled). */
	protected SegoFragmentTutk awaitTab(String button) {
		awaitTimed(() -> button.equals(text(tab().getView(), R.id.tv_btn)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return tab();
	}

	/** Comes back to the tabs from a screen opened on top of them. */
	protected void backToTabs() {
		tabsController.pause().stop().restart().resume();
	}

	/** Opens the "+" menu and taps its item. */
	protected void menu(int item) {
		tab().getView().findViewById(R.id.img_right_button1).performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popmenu_listview);
		list.performItemClick(null, item, item);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The robot in pairing mode: advertises as "sgg" + the first 16 characters of its number with the
	 * last 4 in the manufacturer data, serves the Wi-Fi characteristic, and answers a Wi-Fi message
	 * with "OK,<number>" when it is read back. Waits for the screen's scan and reports to it.
	 */
	protected void advertise(String deviceno) {
		// The system binds the app's own BleService.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BleService.class),
				Robolectric.setupService(BleService.class).onBind(null));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("sgg" + deviceno.substring(0, 16));
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002aba-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE) {
			@Override
			public boolean setValue(byte[] value) {
				wifiMessage = new String(value, StandardCharsets.UTF_8);
				String reply;
				try {
					JSONObject message = new JSONObject(wifiMessage);
					reply = message.getString("action").equals("setwifi") && !message.getString("wifi").isEmpty() ? "OK," + deviceno : "ERROR";
				} catch (Exception e) {
					reply = "ERROR";
				}
				return super.setValue(reply.getBytes(StandardCharsets.UTF_8));
			}
		});
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			shadowOf(gatt).addDiscoverableService(service);
			gatt.connect();
		});
		byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
		byte[] data = deviceno.substring(16).getBytes(StandardCharsets.UTF_8);
		byte[] record = new byte[62];
		record[0] = (byte) (name.length + 1);
		record[1] = 0x09;
		System.arraycopy(name, 0, record, 2, name.length);
		int at = name.length + 2;
		record[at] = (byte) (data.length + 3);
		record[at + 1] = (byte) 0xFF;
		record[at + 2] = 0x4C;
		System.arraycopy(data, 0, record, at + 4, data.length);
		await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			callback.onLeScan(device, -50, record);
		}
	}
}
