/*
 * Starts the app from the launcher activity named in the manifest, lets the app clock run until
 * the next screen starts, and expects LoginActivity. With the start.account property set it also
 * logs in and expects MainTabActivityNew. show prints each screen's texts and draws its decor view
 * to a PNG, which relies on the NATIVE graphics mode and the fixed 360 by 640 dp screen set on the
 * class.
 */
package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.MediaStoreProvider;

/**
 * The start: opens the manifest's launcher screen as a user would and follows it. Run with
 * -Dstart.account=ACCOUNT -Dstart.password=PASSWORD to log in and show the tabs too.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest extends AppTest {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// Permissions are granted up front so no prompt interrupts the start.
		grantPermissions();
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show(Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get());
		// Three seconds of app time let the launcher's delayed work start the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity login = openStarted();
		show(login);
		assertTrue(login instanceof LoginActivity);

		String account = System.getProperty("start.account");
		if (account != null && !account.isEmpty()) {
			String password = System.getProperty("start.password", "");
			// The account is added to the local server first, so the log-in succeeds with whatever
			// password was given, an empty one included.
			server.addMember(account, password);
			Activity tabs = logIn(account, password);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			show(tabs);
			assertEquals(MainTabActivityNew.class, tabs.getClass());
		}
	}

	/** Prints the screen's name and texts, and writes its picture to target/screens/. */
	private static void show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== Screen: " + activity.getClass().getSimpleName());
		System.out.print(texts(root));
		// The picture takes the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Picture: " + file.getPath());
	}
}
