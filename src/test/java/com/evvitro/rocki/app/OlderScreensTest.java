/*
 * Drives screens that nothing in the app opens any more. Each screen is built with Robolectric and
 * clicked through. The request for a result is caught and the target screen is built from that
 * intent. The target's result code and intent are then fed back to the caller. The accounts, the
 * stub server and the click, type and await helpers all come from the base class.
 */
package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.register.emailregister.RegisterEmailNumCountryActivity;
import com.evvitro.rocki.app.activity.register.emailregister.ValidateCodeEmailActivity;
import com.evvitro.rocki.app.activity.register.country.CountrySortModel;
import com.evvitro.rocki.app.activity.register.register.CountryActivity;
import com.evvitro.rocki.app.activity.register.register.RegisterNumCountryActivity;
import com.evvitro.rocki.app.fragment.privilegeshare.activity.PrivilegeMySharings;
import com.evvitro.rocki.app.fragment.privilegeshare.activity.SharedDevicesActivity;
import com.evvitro.rocki.app.fragment.sego.activity.WifiListActivity;
import com.evvitro.rocki.app.newbluetooth.SetWifiNewActicity;
import com.pulltofresh.PullToRefreshSwipeListView;
import com.pulltofresh.swipemenu.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older screens that no current screen starts, each opened as its caller in the tree opens it. */
public class OlderScreensTest extends AppTest {

	/** The only country picker: the A-Z strip jumps to a letter, the search narrows the list, the choice goes back. */
	@Test
	public void countryPickerSearchAndLetters() {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// before any click or touch reaches them.
		Activity register = Robolectric.buildActivity(RegisterNumCountryActivity.class, new Intent()
				.putExtra("register_or_password", "register")).setup().get();
		click(register, R.id.rala_chose_country);
		// The picker is built from the exact intent the register screen asked to start, so it sees
		// whatever extras the caller put there.
		IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(CountryActivity.class, started.intent).setup().get();
		ListView list = picker.findViewById(R.id.country_lv_list);

		View strip = picker.findViewById(R.id.country_sidebar);
		// The strip has 27 equal slots, A to Z and then #, and M sits at index 12. So 12.5/27 hits
		// the middle of its slot; a 540 px strip gives y = 250.
		float y = strip.getHeight() * 12.5f / 27; // "M", the 13th of A-Z and #
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, at x = 5 and meta state 0. That is enough for the strip to
		// pick the letter under the touch.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Runs the tasks posted to the main looper, so the list scroll and the letter label have
		// changed before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("M", ((TextView) picker.findViewById(R.id.country_dialog)).getText().toString());
		int top = list.getFirstVisiblePosition();
		// The jump must land on the first M country, with an L country right above it.
		assertTrue(country(list, top).startsWith("M") && country(list, top - 1).startsWith("L"));

		// The search box filters the list; after idling only one country matches "Fra".
		type(picker, R.id.country_et_search, "Fra");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between separately built activities. This hands the
		// picker's result code and data to the register screen's result handler.
		shadowOf(register).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("France", ((TextView) register.findViewById(R.id.tv_chosed_country)).getText().toString());
		// France's dialing code is 33, so the chosen country's name and its code reach the two
		// fields.
		assertEquals("33", ((TextView) register.findViewById(R.id.edt_chosed_country_num)).getText().toString());
	}

	/** The Wi-Fi scan of the old Wi-Fi screen: 5 GHz and nameless networks are left out, the choice fills the name. */
	@Test
	public void wifiListFillsTheNetworkName() {
		Application app = RuntimeEnvironment.getApplication();
		// Location and storage permissions are granted up front, so the screens find them already
		// held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// The active network is set to a connected Wi-Fi link, and GPS is turned on below.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		List<ScanResult> results = new ArrayList<>();
		// 2437, 2412 and 2462 MHz are 2.4 GHz channels and 5180 MHz is a 5 GHz one. "Fast" is
		// dropped for its band and the third entry for its empty name, which leaves Home and then
		// Cafe.
		String[][] networks = {{"Home", "2437"}, {"Fast", "5180"}, {"", "2412"}, {"Cafe", "2462"}};
		for (String[] n : networks) {
			ScanResult r = new ScanResult();
			r.SSID = n[0];
			r.frequency = Integer.parseInt(n[1]);
			// Every result gets the same security string and signal level, so only the name and
			// frequency can decide which ones are kept.
			r.capabilities = "[WPA2-PSK-CCMP]";
			r.level = -50;
			results.add(r);
		}
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(results);

		Activity setWifi = Robolectric.buildActivity(SetWifiNewActicity.class, new Intent()
				.putExtra("from", "SegoFragmentToPair")).setup().get();
		click(setWifi, R.id.tv_wifi_search);
		IntentForResult started = shadowOf(setWifi).getNextStartedActivityForResult();
		Activity wifiList = Robolectric.buildActivity(WifiListActivity.class, started.intent).setup().get();
		final ListView list = wifiList.findViewById(R.id.lv_wifi_listview);
		// The list gets its adapter only once the scan has been read, so the test waits for that
		// instead of checking right away.
		await(() -> list.getAdapter() != null);
		assertEquals("Home\nCafe\n", texts(list));

		// Position 1 is Cafe, the second row kept; its name must end up in the caller's name
		// field.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(setWifi).receiveResult(started.intent, shadowOf(wifiList).getResultCode(), shadowOf(wifiList).getResultIntent());
		assertEquals("Cafe", ((EditText) setWifi.findViewById(R.id.ed_wifi_name)).getText().toString());
	}

	/** The old share list: share through the account dialog, then swipe the row and stop sharing from its menu. */
	@Test
	public void mySharingsSwipeMenuStopsSharing() {
		server.addMember("owner@example.com", "pass1234");
		server.addMember("friend@example.com", "pass1234");
		// Only the owner has a robot, so the owner's share list starts out empty.
		server.bindDevice("owner@example.com", "RK01000000000001A001");
		logIn("owner@example.com", "pass1234");
		// The controller is kept so the screen can later be paused and resumed.
		ActivityController<PrivilegeMySharings> screen = Robolectric.buildActivity(PrivilegeMySharings.class).setup();
		Activity sharings = screen.get();
		// The pull-to-refresh wrapper holds the swipe list; the rows and touch events go to that
		// inner list.
		final SwipeMenuListView list = ((PullToRefreshSwipeListView) sharings.findViewById(R.id.lv_my_sharings)).getRefreshableView();
		await(() -> sharings.findViewById(R.id.iv_album_null).getVisibility() == View.VISIBLE);
		// The stubbed reply carries a failure code and no list. After the pause and resume, the
		// screen is expected to show the fetch-failure toast.
		server.bareReplies.put("queryFriends", "2222"); // a failure code and no list
		screen.pause().resume();
		await(() -> sharings.getString(R.string.media_getdata_fail).equals(ShadowToast.getTextOfLatestToast()));

		click(sharings, R.id.rl_right_button);
		final Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.common_dialog_content_text)).setText("friend@example.com");
		ask.findViewById(R.id.common_dialog_right_button).performClick();
		// The wait dialog shows first; the confirmation is the next dialog with a right button.
		await(() -> ShadowDialog.getLatestDialog() != ask
				&& ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_button) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_button).performClick();
		await(() -> texts(list).contains("friend@example.com"));

		// Headers come first, so the first data row sits at index getHeaderViewsCount(). Its child
		// at index 1 is the swipe menu, checked once the swipe is done.
		ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
		View menu = row.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		// The touch starts 10 px from the right edge, halfway down the row.
		float x = list.getWidth() - 10;
		long now = SystemClock.uptimeMillis();
		// Down, move and up drag 200 px to the left over 20 ms, with a midpoint at 100 px. This
		// slides the row open to show its menu.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x - 200, y, 0));
		assertEquals(View.VISIBLE, menu.getVisibility());
		((ViewGroup) menu).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_button).performClick();
		// Once the only sharing is removed, the empty-list image shows again.
		await(() -> sharings.findViewById(R.id.iv_album_null).getVisibility() == View.VISIBLE);
		assertTrue(!texts(list).contains("friend@example.com"));
	}

	/** The old shared-robots list: a pull that fails for want of a network ends its spinner. */
	@Test
	public void sharedDevicesPullEndsOnANetworkError() {
		server.addMember("friend@example.com", "pass1234");
		logIn("friend@example.com", "pass1234");
		Activity shared = Robolectric.buildActivity(SharedDevicesActivity.class).setup().get();
		PullToRefreshSwipeListView list = shared.findViewById(R.id.lv_funning);
		await(() -> shared.findViewById(R.id.iv_album_null).getVisibility() == View.VISIBLE);
		// Removing the active network makes the next refresh fail on the connectivity check.
		shadowOf(shared.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Position 0 of the wrapped adapter is the pull header. Its text is read before and after
		// the pull to see the spinner start and end.
		View label = list.getRefreshableView().getAdapter().getView(0, null, list.getRefreshableView());
		SharingTest.pull(list, 1);
		// While the pull runs, the header shows the loading text.
		assertEquals(shared.getString(R.string.loading) + "\n", texts(label));
		await(() -> shared.getString(R.string.app_string_neterror).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", texts(label));
	}

	/** The e-mail / phone screen starts on e-mail and sends it; its phone tab shows the phone field and sends a number. */
	@Test
	public void emailOrPhoneScreenSendsTheShownField() {
		Activity register = Robolectric.buildActivity(RegisterEmailNumCountryActivity.class, new Intent()
				.putExtra("register_or_password", "register")).setup().get();
		// The e-mail layout is shown first, so the first Next sends the e-mail address.
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_email_layout).getVisibility());
		type(register, R.id.edit_username_email, "new@example.com");
		click(register, R.id.tv_next);
		assertEquals("new@example.com", awaitCodeScreen().getStringExtra("user_name"));

		// The phone radio button swaps the layouts: the phone layout shows and the e-mail one is
		// gone.
		click(register, R.id.rb_phone);
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_phone_layout).getVisibility());
		assertEquals(View.GONE, register.findViewById(R.id.ll_email_layout).getVisibility());
		type(register, R.id.edit_username, "13800138000");
		click(register, R.id.tv_next);
		assertEquals("13800138000", awaitCodeScreen().getStringExtra("user_name"));
	}

	/**
	 * Both e-mail and phone lead to the same code screen, with the entered value in "user_name".
	 */
	private static Intent awaitCodeScreen() {
		Intent next = awaitIntent();
		assertEquals(ValidateCodeEmailActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Reads the country name of the model at an adapter position, so callers can compare rows
	 * around the jump point.
	 */
	private static String country(ListView list, int position) {
		return ((CountrySortModel) list.getItemAtPosition(position)).countryName;
	}
}
