package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvitro.rocki.app.activity.homepage.LoginActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Runs screens one after another as the system does: opens what the app starts, closes what finished. */
public abstract class ScreensTest extends AppTest {
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@After
	public void closeScreens() {
		for (ActivityController<?> c : screens) {
			c.destroy();
		}
		LoginActivity.userNameTem = null;
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ShadowToast.reset();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Waits, letting time pass, until the app starts a screen; closes those that finished and opens it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Class<T> expected) {
		Intent started = awaitIntent();
		for (Iterator<ActivityController<?>> i = screens.iterator(); i.hasNext(); ) {
			ActivityController<?> c = i.next();
			if (c.get().isFinishing()) {
				c.destroy();
				i.remove();
			}
		}
		try {
			Class<?> cls = Class.forName(started.getComponent().getClassName());
			assertTrue(cls.getName(), expected.isAssignableFrom(cls));
			return open((Class<T>) cls, started);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in from a new LoginActivity; returns the screen the app opens next, or the login screen if it stays. */
	protected Activity logInAs(String account, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		submitLogin(login, account, password);
		await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing() ? next(Activity.class) : login;
	}

	/** The latest toast is the expected one and no screen was started. */
	protected static void assertToast(String expected) {
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	protected static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
