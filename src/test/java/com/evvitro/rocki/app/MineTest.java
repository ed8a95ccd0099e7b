/*
 * Runs the personal tab as a user would. openMine logs in through LoginActivity, builds
 * MainTabActivityNew from the intent it started and taps the fourth tab, keeping the controller in
 * tabs and the fragment in mine for later taps and reads. The avatar tests write green JPEG files
 * and walk the album or camera flow. They then read the key_img URL the app saves in the "vavapet"
 * preferences and fetch that picture to check its size and orientation. Native graphics mode gives
 * real bitmaps, so their pixel colours and sizes can be checked.
 */
package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.activity.homepage.RegisterProtocolActivity;
import com.evvitro.rocki.app.activity.homepage.SplashActivity;
import com.evvitro.rocki.app.common.util.Bimp;
import com.evvitro.rocki.app.fragment.personal.PersonalRockiFragment;
import com.evvitro.rocki.app.fragment.personal.activity.about.AboutActivity;
import com.evvitro.rocki.app.fragment.personal.activity.about.CustomerServiceActivity;
import com.evvitro.rocki.app.fragment.personal.activity.about.FeedbackActivity;
import com.evvitro.rocki.app.fragment.personal.activity.changepwd.ChangePasswordActivity;
import com.evvitro.rocki.app.fragment.personal.activity.rule.CommonProblemActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.MediaStoreProvider;

/** The fourth tab (PersonalRockiFragment) and the screens it opens, run as a user runs them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTest {
	private static final String ACCOUNT = "mine@example.com", PASSWORD = "abc12345";
	/**
	 * tabs and mine stay null until openMine or restart reaches the tabs, so helpers that read
	 * them need one of those first.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainTabActivityNew> tabs;
	private PersonalRockiFragment mine;

	@Before
	public void setUpPhone() {
		// Bimp's static picture lists and count outlive a test, so they are emptied before each
		// one.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		grantPermissions();
		// Every test logs in as this member, so it is added before any screen opens.
		server.addMember(ACCOUNT, PASSWORD);
	}

	@Test
	public void nickname() {
		openMine(PASSWORD);
		Dialog dialog = rename("Rocky");
		// The rename has gone through only once the name shows and the dialog has closed.
		await(() -> "Rocky".equals(text(R.id.tv_name)) && !dialog.isShowing());
		// The tabs are destroyed and the app started again from SplashActivity; the name coming
		// back shows it was stored, not just drawn.
		tabs.pause().stop().destroy();
		restart(MainTabActivityNew.class);
		await(() -> "Rocky".equals(text(R.id.tv_name)));
		assertEquals(ACCOUNT, text(R.id.tv_account));
	}

	@Test
	public void nicknameRules() {
		openMine(PASSWORD);
		// Each case pairs a refused nickname with the name of the string resource its toast must
		// show, and the dialog stays open after each.
		String[][] cases = {{"", "pls_input_nickname"}, {"ab c!", "nicename_error"}, {"abc", "nicename_toolong"}};
		for (String[] c : cases) {
			Dialog dialog = rename(c[0]);
			assertEquals(string(c[1]), ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
		}
	}

	@Test
	public void avatarFromAlbum() throws Exception {
		openMine(PASSWORD);
		pickFromAlbum();
		Bitmap sent = awaitAvatar();
		// The 2000 x 1000 picture must come back at most 1024 wide with its 2:1 shape kept, e.g.
		// 1024 x 512.
		assertTrue(sent.getWidth() <= 1024 && sent.getWidth() == 2 * sent.getHeight());
		// The head must show a bitmap whose centre pixel is green, like the 0,200,0 picture; the
		// loose bounds allow for JPEG loss.
		await(() -> {
			ImageView head = mine.getView().findViewById(R.id.iv_head);
			if (!(head.getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
			int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
			return Color.green(pixel) > 150 && Color.red(pixel) < 100;
		});
	}

	@Test
	public void avatarFromCameraIsTurnedUpright() throws Exception {
		openMine(PASSWORD);
		Intent capture = openCamera();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 1200 x 600 shot tagged ROTATE_90 is written where the capture intent asked; turned
		// upright it becomes 600 x 1200, so the sent height is twice the width.
		writeJpeg(new File(output.getPath()), 1200, 600, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		tabs.pause().stop().restart(); // the camera covers the tabs; restart() starts them again, as a phone does
		// The camera result reaches the tabs before resume, the order Android uses when the camera
		// returns.
		shadowOf(tabs.get()).receiveResult(capture, Activity.RESULT_OK, null);
		tabs.resume();
		Bitmap sent = awaitAvatar();
		assertEquals(2 * sent.getWidth(), sent.getHeight());
	}

	/** A camera shot that cannot be read says so, and a later pick from the album is still sent. */
	@Test
	public void unreadableCameraShotThenAlbum() throws Exception {
		openMine(PASSWORD);
		shadowOf(tabs.get()).receiveResult(openCamera(), Activity.RESULT_OK, null); // the camera saved nothing
		assertEquals(string("register_finish_submit_fail"), ShadowToast.getTextOfLatestToast());
		// The album pick after the failed shot must still go through.
		pickFromAlbum();
		awaitAvatar();
	}

	@Test
	public void changePassword() {
		openMine(PASSWORD);
		click(mine, R.id.ll_change);
		Activity change = awaitStarted();
		assertEquals(ChangePasswordActivity.class, change.getClass());
		typePasswords(change, PASSWORD, "newpass1", "newpass1");
		await(() -> string("change_success_modified").equals(ShadowToast.getTextOfLatestToast()));
		// A changed password sends the user to LoginActivity, and no other activity is started.
		assertEquals(LoginActivity.class.getName(), awaitIntent().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The new password then logs in to the tabs.
		assertEquals(MainTabActivityNew.class, logIn(ACCOUNT, "newpass1").getClass());
	}

	@Test
	public void changePasswordRules() {
		openMine(PASSWORD);
		// A login_type of facebook marks a third-party account: the change screen is refused with
		// a toast and nothing starts. Clearing it lets the screen open.
		setSP("login_type", "facebook");
		click(mine, R.id.ll_change);
		assertEquals(string("personal_Third"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		setSP("login_type", "");
		click(mine, R.id.ll_change);
		Activity change = awaitStarted();
		// Each case gives old, new and confirmation passwords with the string resource of its
		// refusal toast: wrong old password, bad characters, too short, mismatch, and new equal to
		// old.
		String[][] cases = {{"wrong1", "newpass1", "newpass1", "change_passwordoldsure"},
				{PASSWORD, "new pass!", "new pass!", "register_verify_pwd_number"},
				{PASSWORD, "new1", "new1", "register_verify_pwd_length"},
				{PASSWORD, "newpass1", "newpass2", "change_password_Inconsistent"},
				{PASSWORD, PASSWORD, PASSWORD, "change_password_new_Inconsistent"}};
		for (String[] c : cases) {
			typePasswords(change, c[0], c[1], c[2]);
			assertEquals(string(c[3]), ShadowToast.getTextOfLatestToast());
			assertTrue(change.findViewById(R.id.tv_submit).isEnabled());
		}
	}

	@Test
	public void aboutFeedbackAndHelp() {
		openMine(PASSWORD);
		click(mine, R.id.ll_about);
		Activity about = awaitStarted();
		assertEquals(" V1.0", ((TextView) about.findViewById(R.id.tv_versionName)).getText().toString());
		click(about, R.id.rl_gx);
		// The update check finds version 1.1 and names it in a dialog.
		await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(about.getString(R.string.update_new_version_found, "1.1")));
		click(about, R.id.rl_re);
		assertEquals(RegisterProtocolActivity.class, openStarted().getClass());
		click(about, R.id.rl_fk);
		Activity feedback = awaitStarted();
		// Feedback with an email contact is sent and the screen finishes.
		type(feedback, R.id.et_comment, "The robot is great");
		type(feedback, R.id.et_contact_way, ACCOUNT);
		click(feedback, R.id.rl_submit);
		await(feedback::isFinishing);
		assertEquals(string("feedback_success"), ShadowToast.getTextOfLatestToast());
		click(mine, R.id.ll_normal);
		assertEquals(CommonProblemActivity.class, openStarted().getClass());
		click(mine, R.id.ll_customer_service);
		assertEquals(CustomerServiceActivity.class, openStarted().getClass());
	}

	@Test
	public void updateSaysWhenUpToDate() {
		// Raising versionCode to 2 makes the same check answer with the up-to-date toast instead
		// of the 1.1 dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		click(about, R.id.rl_gx);
		await(() -> string("update_latest_version").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackRules() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		click(feedback, R.id.rl_submit);
		assertEquals(string("feedback_content_null"), ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_comment, "Hello");
		// A phone number in the contact field is refused as not an email, and the screen stays
		// open.
		type(feedback, R.id.et_contact_way, "13800138000");
		click(feedback, R.id.rl_submit);
		assertEquals(string("feedback_email_error"), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void logOut() {
		openMine(PASSWORD);
		click(mine, R.id.ll_exit);
		// The dialog's left button confirms the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_left_button).performClick();
		assertEquals(LoginActivity.class, openStarted().getClass());
		assertTrue(tabs.get().isFinishing());
		tabs.pause().stop().destroy();
		// Starting again after logout must lead to LoginActivity, showing the saved login is gone.
		restart(LoginActivity.class);
	}

	@Test
	public void reLoginWhenSessionExpires() {
		openMine(PASSWORD);
		Dialog dialog = rename("Rocky");
		await(() -> !dialog.isShowing());
		// The first rename succeeds. After the server expires sessions, the second rename gets a
		// new dialog with account_expired, distinct from the rename dialog.
		server.expireSessions();
		rename("Rocky2");
		await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(string("account_expired")));
		// The expired dialog's right button goes to LoginActivity and finishes the tabs.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_button).performClick();
		assertEquals(LoginActivity.class, openStarted().getClass());
		assertTrue(tabs.get().isFinishing());
	}

	/** Logs in from LoginActivity, opens the tabs the app starts and taps the fourth. */
	private void openMine(String password) {
		submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), ACCOUNT, password);
		showMine(awaitIntent());
	}

	private void showMine(Intent intent) {
		tabs = Robolectric.buildActivity(MainTabActivityNew.class, intent).setup();
		((ViewGroup) tabs.get().findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();
		idle();
		mine = (PersonalRockiFragment) tabs.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
	}

	/** Starts the app again from its launcher screen and checks which screen it leads to. */
	private void restart(Class<? extends Activity> expected) {
		// Built with no intent, like a launcher start; only when it leads to the tabs are they
		// built and the fourth tab shown.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = awaitIntent();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		if (expected == MainTabActivityNew.class) {
			showMine(next);
		}
	}

	private Dialog rename(String nickname) {
		// Opens the name dialog, types the nickname and taps its right button; the dialog is
		// returned so callers can check whether it stayed open.
		click(mine, R.id.ll_name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.common_dialog_content_text)).setText(nickname);
		dialog.findViewById(R.id.common_dialog_right_button).performClick();
		return dialog;
	}

	private PopupWindow popup() {
		// The head image opens a popup with camera and album items, taken here as the latest
		// popup.
		click(mine, R.id.iv_head);
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Taps the camera item and allows the camera; returns the intent that opens the camera. */
	private Intent openCamera() {
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		MainTabActivityNew activity = tabs.get();
		// The permission is granted by answering the last request's code as the system would after
		// the user allows it, and the capture intent is read after that.
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Picks a 2000 x 1000 green picture of the phone's camera folder in the album picker and comes back. */
	private void pickFromAlbum() throws Exception {
		// MediaStoreProvider answers the media authority, so the album lists the picture written
		// below in DCIM/Camera.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/green.jpg");
		picture.getParentFile().mkdirs();
		writeJpeg(picture, 2000, 1000, null);
		popup().getContentView().findViewById(R.id.item_popupwindows_photo).performClick();
		Activity pic = awaitStarted();
		// Idling lets each picker fill its grid before its first item is tapped: first the folder
		// screen, then the picture screen.
		idle();
		((GridView) pic.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Activity grid = awaitStarted();
		idle();
		((GridView) grid.findViewById(R.id.gridview)).getChildAt(0).performClick();
		// bt confirms the chosen picture and finishes the grid screen.
		click(grid, R.id.bt);
		assertTrue(grid.isFinishing());
		// The tabs come back through restart, start and resume, as when the pickers close over
		// them.
		tabs.pause().stop().restart().start().resume();
	}

	/** Waits for modifyHeadportrait's answer, then fetches the picture the server keeps. */
	private Bitmap awaitAvatar() throws Exception {
		// key_img stays empty until the app saves the server's reply; its value is the URL the
		// picture is then read from.
		await(() -> !prefs().getString("key_img", "").isEmpty());
		try (InputStream in = new URL(prefs().getString("key_img", "")).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private static void writeJpeg(File file, int width, int height, String orientation) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The bitmap is filled with green 0,200,0 and written as JPEG at quality 90; when an
		// orientation is given, the tag is added afterwards to the saved file through
		// ExifInterface.
		bitmap.eraseColor(Color.rgb(0, 200, 0));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		if (orientation != null) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		}
	}

	private static void typePasswords(Activity change, String old, String password, String confirmation) {
		type(change, R.id.et_old_pwd, old);
		type(change, R.id.edit_pass, password);
		type(change, R.id.edit_passsure, confirmation);
		click(change, R.id.tv_submit);
	}

	private static void click(PersonalRockiFragment fragment, int id) {
		fragment.getView().findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) mine.getView().findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("vavapet", Context.MODE_PRIVATE);
	}

	private void setSP(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	private String string(String name) {
		// Resolves a string by its resource name; an unknown name gives id 0, and getString then
		// throws.
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	private static void idle() {
		// Runs the main looper's queued tasks without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
