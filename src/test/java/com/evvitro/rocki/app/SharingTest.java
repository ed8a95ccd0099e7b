/*
 * Drives the third tab and the screens it opens: searching for an account and sharing with it,
 * listing and removing sharings, and opening a robot shared with the user. Each test starts with
 * two accounts and the owner's robot bound on the stub server. Replies can be replaced through
 * bareReplies, and sessions can be expired, to test failure paths. The lists are refreshed by
 * faking finger drags with pull. The test waits for the pull's header or footer label to show the
 * loading text and then clear.
 */
package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.fragment.privilegeshare.activity.AddFriendsActivity;
import com.evvitro.rocki.app.fragment.privilegeshare.activity.OpenOtherSegoEggActivityTutk;
import com.evvitro.rocki.app.fragment.privilegeshare.activity.SharingActivity;
import com.evvitro.rocki.app.fragment.privilegeshare.fragment.SharedDevicesFragment;
import com.evvitro.rocki.app.fragment.sego.sephone.VideoCallActivityHorizontalTUTK;
import com.pulltofresh.PullToRefreshSwipeListView;

import org.anyrtc.core.RTMPGuestKit;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The third tab (PrivilegeShareRockiFragment): sharing my robot and watching robots shared with me. */
public class SharingTest extends AppTest {
	private static final String OWNER = "owner@example.com", FRIEND = "friend@example.com", PW = "abc12345";
	/**
	 * Member ids are returned by addMember and are passed to screens as the "friendMid" and
	 * "OTHERSEGO_MID" extras.
	 */
	private String ownerMid, friendMid;

	@Before
	public void setUpAccounts() {
		ownerMid = server.addMember(OWNER, PW);
		friendMid = server.addMember(FRIEND, PW);
		server.bindDevice(OWNER, "RK01000000000001A001");
		// The robot's online flag is static, so it is set again before every test;
		// watchSharedRobot turns it off partway.
		RTMPGuestKit.Robot.online = true;
	}

	@Test
	public void shareMyRobot() {
		MainTabActivityNew tabs = showShareTab(logIn(OWNER, PW));
		// The empty-list view shows once the first load finds no sharings.
		await(() -> tabs.findViewById(R.id.ll_album_null).isShown());
		click(tabs, R.id.rl_frag_share);
		Activity search = awaitStarted();
		assertEquals(SharingActivity.class, search.getClass());
		type(search, R.id.et_share, FRIEND);
		click(search, R.id.btn_share_ok);
		Activity add = awaitStarted();
		assertEquals(AddFriendsActivity.class, add.getClass());
		assertTrue(texts(add.getWindow().getDecorView()).contains(FRIEND));
		click(add, R.id.btn_addSend);
		await(add::isFinishing);
		assertEquals(string("privilege_share_success"), ShadowToast.getTextOfLatestToast());
		// A downward pull reloads the list, which should then include the new friend.
		pull(tabs.findViewById(R.id.lv_my_sharings), 1);
		await(() -> texts(tabs.findViewById(R.id.lv_my_sharings)).contains(FRIEND));
	}

	@Test
	public void stopSharing() {
		MainTabActivityNew tabs = logIn(OWNER, PW);
		share(friendMid);
		ListView rows = rows(showShareTab(tabs), R.id.lv_my_sharings);
		await(() -> texts(rows).contains(FRIEND));
		// Replies without a return code or list change nothing: the pull ends and the row stays.
		server.bareReplies.put("queryFriends", "");
		// Position 0 of the wrapped adapter is the refresh header; its label goes back to empty
		// when the pull ends.
		View label = rows.getAdapter().getView(0, null, rows);
		pull(tabs.findViewById(R.id.lv_my_sharings), 1);
		await(() -> texts(label).isEmpty());
		server.bareReplies.put("delFriend", "");
		for (int i = 0; i < 2; i++) {
			// Position 1 is the first sharing after the header. A tap asks to stop sharing and the
			// dialog's right button confirms.
			rows.performItemClick(rows.getChildAt(1), 1, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_button).performClick();
			Dialog wait = ShadowDialog.getLatestDialog();
			await(() -> !wait.isShowing());
			// The row must stay after the first try and be gone after the second.
			assertEquals(i == 0, texts(rows).contains(FRIEND));
		}
		assertEquals(string("friends_add_friends_delsuccess"), ShadowToast.getTextOfLatestToast());
		assertTrue(tabs.findViewById(R.id.ll_album_null).isShown());
		sharedWithMe(showShareTab(logIn(FRIEND, PW)));
		// Once the owner stops sharing, the friend's "shared with me" list has no robots.
		assertEquals(0, count(rows(MainTabActivityNew.instance, R.id.lv_funning)));
	}

	@Test
	public void watchSharedRobot() {
		logIn(OWNER, PW);
		share(friendMid);
		ListView rows = sharedWithMe(showShareTab(logIn(FRIEND, PW)));
		assertTrue(texts(rows).contains(OWNER));
		// The system's connectivity broadcast is sticky: a screen that listens for it gets it at once.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
		Activity other = awaitStarted();
		assertEquals(OpenOtherSegoEggActivityTutk.class, other.getClass());
		await(() -> string("tab_home_tv8").equals(text(other, R.id.tv_status)));
		click(other, R.id.roundButton);
		Activity video = awaitStarted();
		assertEquals(VideoCallActivityHorizontalTUTK.class, video.getClass());
		// The stream address given to the video screen begins with the owner's device number and a
		// colon.
		assertTrue(video.getIntent().getStringExtra("VIDEO_RTMP_URL").startsWith("RK01000000000001A001:"));

		RTMPGuestKit.Robot.online = false;
		// A new screen is built from the same intent so its status is read again with the robot
		// offline. The status text changes and the call button is disabled.
		Activity offline = Robolectric.buildActivity(OpenOtherSegoEggActivityTutk.class, other.getIntent()).setup().get();
		await(() -> string("tab_home_tv9").equals(text(offline, R.id.tv_status)));
		assertFalse(offline.findViewById(R.id.roundButton).isEnabled());
	}

	@Test
	public void searchRules() {
		logIn(OWNER, PW);
		share(friendMid);
		Activity search = Robolectric.buildActivity(SharingActivity.class).setup().get();
		// The search button stays disabled until an account is typed.
		assertFalse(search.findViewById(R.id.btn_share_ok).isEnabled());
		// Each pair is an account to search for and the name of the toast it must produce. The
		// screen must stay open in both cases.
		String[][] cases = {{OWNER, "privilege_share_account_not_self"}, {"nobody@example.com", "privilege_share_account_not_exist"}};
		for (String[] c : cases) {
			type(search, R.id.et_share, c[0]);
			click(search, R.id.btn_share_ok);
			await(() -> string(c[1]).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(search.isFinishing());
		}
		type(search, R.id.et_share, FRIEND);
		click(search, R.id.btn_share_ok);
		Activity add = awaitStarted();
		click(add, R.id.btn_addSend);
		// The friend already has a share from setUp, so sending again gives this toast.
		await(() -> string("privilege_share_account_search_fail").equals(ShadowToast.getTextOfLatestToast()));
		// With a failure code as the reply, the share fails, the wait dialog closes and the screen
		// stays open.
		server.bareReplies.put("addFriend", "2222");
		click(add, R.id.btn_addSend);
		await(() -> string("privilege_share_fail").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(add.isFinishing());
	}

	@Test
	public void mySharingsArePaged() {
		MainTabActivityNew tabs = logIn(OWNER, PW);
		for (int i = 0; i < 11; i++) {
			// Eleven sharings, one more than a page of ten, so only the first ten load at first.
			share(server.addMember("f" + i + "@example.com", PW));
		}
		PullToRefreshSwipeListView list = showShareTab(tabs).findViewById(R.id.lv_my_sharings);
		ListView rows = list.getRefreshableView();
		await(() -> count(rows) == 10);
		ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = net.getActiveNetworkInfo();
		// Each row is direction, rows after, network on. The first pull up with no network keeps
		// 10 rows. Online, the pull loads the 11th. A second pull finds nothing more. A pull down
		// reloads only the first page of 10.
		int[][] pulls = {{-1, 10, 0}, {-1, 11, 1}, {-1, 11, 1}, {1, 10, 1}}; // direction, rows after, network on
		for (int[] p : pulls) {
			shadowOf(net).setActiveNetworkInfo(p[2] == 1 ? online : null);
			// The list must be near its end for a pull up and near its top for a pull down. The
			// 100 ms idle lets the selection take effect.
			rows.setSelection(p[0] < 0 ? rows.getCount() - 2 : 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The footer is at getCount() - 1 and the header at 0, matching the pull's direction.
			View label = rows.getAdapter().getView(p[0] < 0 ? rows.getCount() - 1 : 0, null, rows);
			pull(list, p[0]);
			assertEquals(string("loading") + "\n", texts(label));
			await(() -> texts(label).isEmpty());
			assertEquals(p[1], count(rows));
		}
	}

	@Test
	public void sessionEndsInReLogin() {
		MainTabActivityNew tabs = logIn(OWNER, PW);
		share(friendMid);
		showShareTab(tabs);
		// From here every request meets an expired session. Each list pull must toast, open
		// LoginActivity and finish the tabs.
		server.expireSessions();
		for (int list : new int[]{R.id.lv_my_sharings, R.id.lv_funning}) {
			ShadowToast.reset();
			pull(tabs.findViewById(list), 1);
			await(() -> string("account_expired").equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(LoginActivity.class, openStarted().getClass());
			assertTrue(tabs.isFinishing());
		}

		// Searching, sharing and opening another member's robot each show the re-login dialog with
		// an expired session.
		Activity search = Robolectric.buildActivity(SharingActivity.class).setup().get();
		type(search, R.id.et_share, FRIEND);
		click(search, R.id.btn_share_ok);
		reLogin();
		Intent other = new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class).putExtra("friendMid", friendMid);
		click(Robolectric.buildActivity(AddFriendsActivity.class, other).setup().get(), R.id.btn_addSend);
		reLogin();
		other.setClass(RuntimeEnvironment.getApplication(), OpenOtherSegoEggActivityTutk.class).putExtra("OTHERSEGO_MID", ownerMid);
		Robolectric.buildActivity(OpenOtherSegoEggActivityTutk.class, other).setup();
		reLogin();
	}

	/** Waits for the re-login dialog, taps its button and checks that it leads to LoginActivity. */
	private static void reLogin() {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(string("account_expired")));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_button).performClick();
		assertEquals(LoginActivity.class, openStarted().getClass());
	}

	/** Shares the robot of the member logged in with another, through AddFriendsActivity. */
	private static void share(String mid) {
		// The friend's member id goes in "friendMid"; the screen closes once the share succeeds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class).putExtra("friendMid", mid);
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class, intent).setup().get();
		click(add, R.id.btn_addSend);
		await(add::isFinishing);
	}

	private static MainTabActivityNew showShareTab(MainTabActivityNew tabs) {
		((ViewGroup) tabs.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	/** Taps the "shared with me" tab and waits for its list to load. */
	private static ListView sharedWithMe(MainTabActivityNew tabs) {
		// The page tabs sit in the first child of the tab layout; child 1 is "shared with me".
		ViewGroup tabRow = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.sTabLayout)).getChildAt(0);
		tabRow.getChildAt(1).performClick();
		Fragment share = tabs.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
		// The second child fragment is the shared-devices page. Its wait dialog exists and has
		// closed once its first load is done.
		SharedDevicesFragment page = (SharedDevicesFragment) share.getChildFragmentManager().getFragments().get(1);
		await(() -> page.waitDialog != null && !page.waitDialog.isShowing());
		return rows(tabs, R.id.lv_funning);
	}

	private static ListView rows(Activity activity, int id) {
		return ((PullToRefreshSwipeListView) activity.findViewById(id)).getRefreshableView();
	}

	private static int count(ListView rows) {
		// Header and footer rows are taken out, so only data rows are counted.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Drags the list down (1) or up (-1) far enough and lets go, as a finger does. */
	static void pull(PullToRefreshSwipeListView list, int direction) {
		long t = SystemClock.uptimeMillis();
		// Starts at mid-height and ends 400 px up or down. For an 800 px list pulled down, that
		// goes from 400 through 600 to 800, over 150 ms.
		float y = list.getHeight() / 2f, to = y + direction * 400;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (y + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, to, 0));
	}

	private static String string(String name) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Looks up a string by its resource name in the app's own package.
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}
}
