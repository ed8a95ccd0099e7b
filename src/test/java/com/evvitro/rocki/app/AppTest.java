package com.evvitro.rocki.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * Runs the app under Robolectric against the stand-in back end, which the JVM's proxy setting
 * puts in place of every host the app names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the main looper run until the condition holds, as replies arrive from other threads. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not reached");
	}

	/** Like await, but the app's clock moves on too (50 ms a round), for work it delays. */
	protected static void awaitTimed(BooleanSupplier condition) {
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	/** Waits, letting the clock run, for the next screen the app starts. */
	protected static Intent awaitIntent() {
		Intent[] next = new Intent[1];
		awaitTimed(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The user allows every permission the app asks for. */
	protected static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
	}

	/** Opens the screen that the app last started, as the system would, or null if none. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T openStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return (T) Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the app starts a screen, then opens it. */
	protected static <T extends Activity> T awaitStarted() {
		final Object[] opened = new Object[1];
		await(() -> (opened[0] = openStarted()) != null);
		return (T) opened[0];
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Fills in the log-in screen, ticks the agreement and taps "Log in", as a user does. */
	protected static void submitLogin(LoginActivity login, String account, String password) {
		type(login, R.id.et_username, account);
		type(login, R.id.et_password, password);
		((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
		click(login, R.id.tv_login);
	}

	/** Logs in from LoginActivity as a user does; returns the screen the app opens next. */
	protected static <T extends Activity> T logIn(String account, String password) {
		submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), account, password);
		T next = awaitStarted();
		assertNotNull(next);
		return next;
	}

	/** The texts that a screen shows, one per line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
