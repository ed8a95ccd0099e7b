/*
 * Checks logging in from LoginActivity against the fake server, and what SplashActivity does on a
 * later start with the account that login saved. Most tests first log in with logInAs. They then
 * change state that start() depends on: the app_id or is_first values in the "vavapet"
 * preferences, or the configuration. Then start() opens SplashActivity again. Results are read
 * from the next started activity, from toasts and from dialogs.
 */
package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.activity.homepage.SplashActivity;
import com.evvitro.rocki.app.application.MyApplication;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** Logging in from LoginActivity, and the start logging in by itself with the account a log-in saved. */
public class LoginTest extends ScreensTest {
	private static final String MAIL = "user@example.com";

	@Test
	public void logInOpensDeviceTab() {
		server.addMember(MAIL, "secret1");
		assertTabs(logInAs(MAIL, "secret1"));
	}

	@Test
	public void wrongPasswordStays() {
		server.addMember(MAIL, "secret1");
		Activity login = logInAs(MAIL, "secret2");
		assertToast(text(R.string.login_accoorpass_wrong));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginChecks() {
		server.addMember(MAIL, "secret1");
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_username, MAIL);
		// The login button stays disabled while the password field is empty, and clearing the
		// username disables it again.
		assertFalse(login.findViewById(R.id.tv_login).isEnabled());
		type(login, R.id.et_password, "secret1");
		click(login, R.id.tv_login);
		// Filled fields are not enough: before the cb checkbox is ticked, the tap gives only this
		// toast.
		assertToast("请仔细阅读并勾选同意注册协议和隐私政策");
		((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
		type(login, R.id.et_username, "");
		assertFalse(login.findViewById(R.id.tv_login).isEnabled());
	}

	@Test
	public void startLogsInWithSavedAccount() {
		server.addMember(MAIL, "secret1");
		logInAs(MAIL, "secret1");
		// Starting again after a login goes straight to the tabs from the saved account, with no
		// form in between.
		start();
		assertTabs(next(Activity.class));
	}

	@Test
	public void startLoggedInElsewhere() {
		server.addMember(MAIL, "secret1");
		logInAs(MAIL, "secret1");
		// A different app_id is saved, so the saved session belongs to another install and start()
		// shows the logged-in-elsewhere dialog instead of the tabs.
		RuntimeEnvironment.getApplication().getSharedPreferences("vavapet", Context.MODE_PRIVATE).edit()
				.putString("app_id", "another-install").commit();
		start();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(text(R.string.dialog_loggedin_message_one)));
		// The dialog's right button leads to LoginActivity.
		dialog.findViewById(R.id.common_dialog_right_button).performClick();
		next(LoginActivity.class);

		start(); // the dialog was shown once: the login screen opens at once, and only once
		assertEquals(LoginActivity.class.getName(), awaitIntent().getComponent().getClassName());
		// Three seconds of looper time give any delayed second start the chance to fire before the
		// check below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void guideLastPageDragOpensLoginOnce() {
		server.addMember(MAIL, "secret1");
		logInAs(MAIL, "secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("vavapet", Context.MODE_PRIVATE).edit()
				.putString("is_first", "").commit();
		ViewPager guide = start().findViewById(R.id.viewpager);
		awaitTimed(() -> guide.getVisibility() == View.VISIBLE && guide.getWidth() > 0);
		// Jumping to the last item without animation and then fake-dragging 200 px left, past the
		// end, must start LoginActivity exactly once.
		guide.setCurrentItem(3, false);
		guide.beginFakeDrag();
		guide.fakeDragBy(-100);
		guide.fakeDragBy(-100);
		assertEquals(LoginActivity.class.getName(), awaitIntent().getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void languageChangeReopensApp() {
		server.addMember(MAIL, "secret1");
		Activity tabs = logInAs(MAIL, "secret1");
		Configuration config = new Configuration();
		config.setLocale(Locale.GERMAN);
		RuntimeEnvironment.getApplication().onConfigurationChanged(config);
		// The tabs are resumed after the locale change; the test relies on this resume to make
		// them finish and reopen the app from SplashActivity.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tabs);
		next(SplashActivity.class);
		assertTrue(tabs.isFinishing());
		// Resetting the static isCQ keeps this test's state from reaching later tests.
		MyApplication.isCQ = false;
	}

	private SplashActivity start() {
		grantPermissions();
		return open(SplashActivity.class, null);
	}

	/** The tab screen shows the four tabs, the device tab first. */
	private static void assertTabs(Activity tabs) {
		assertEquals(MainTabActivityNew.class, tabs.getClass());
		assertEquals(4, ((ViewGroup) tabs.findViewById(R.id.ll_main_tabs)).getChildCount());
		assertTrue(((MainTabActivityNew) tabs).getSupportFragmentManager()
				.findFragmentById(R.id.fl_main_content) instanceof SegoFragmentTutk);
	}
}
