/*
 * Builds picture and video files in the app's snapshot and recording folders with chosen
 * modification times, logs in, opens the second tab and checks the album through its views.
 * openAlbum must run first: it sets tabs and grid, which day, tap, click and delete then read. The
 * outer grid holds one row per day, and each row's photo_gridview holds that day's items. Each
 * action idles the main looper so its handlers run before the next check.
 */
package com.evvitro.rocki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.imagepreview.ImagePagerActivity;
import com.evvitro.rocki.app.fragment.album.tutk.util.TutkPath;
import com.evvitro.rocki.app.ijkplayer.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import standin.MediaStoreProvider;

/**
 * The album tab: the live video's snapshots and recordings, newest first and grouped by day, to
 * open, select and delete.
 */
public class AlbumTest extends AppTest {
	private Activity tabs;
	/**
	 * Reassigned inside the wait of openAlbum, since the grid may not exist yet when the tab is
	 * first clicked.
	 */
	private GridView grid;

	@Before
	public void mediaStore() {
		// Registers MediaStoreProvider under the media authority so the app's media queries have a
		// provider to reach.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** Puts a file into the snapshots or recordings folder, made at the given second. */
	private static File put(String dir, String name, long seconds, int bytes) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
		// File times are in milliseconds, so the seconds given are multiplied by 1000.
		file.setLastModified(seconds * 1000);
		return file;
	}

	private static File pic(String name, long seconds) throws IOException {
		return put(TutkPath.PATH_RESOURCES_TEMP_PICTURE, name + ".jpg", seconds, 100);
	}

	/** Logs in, opens the album tab and waits until it shows the given number of days. */
	private void openAlbum(int days) {
		server.addMember("alice@example.com", "secret1");
		tabs = logIn("alice@example.com", "secret1");
		((ViewGroup) tabs.findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
		// The grid is looked up again each round because it may appear only once the tab has built
		// it; its child count is the number of day rows.
		awaitTimed(() -> (grid = (GridView) tabs.findViewById(R.id.gridview)) != null && grid.getChildCount() == days);
	}

	private GridView day(int row) {
		return (GridView) grid.getChildAt(row).findViewById(R.id.photo_gridview);
	}

	private void tap(int row, int item) {
		GridView cells = day(row);
		// Position and id are both the item index.
		cells.performItemClick(cells.getChildAt(item), item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		tabs.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Deletes the selection, answering the confirmation with the given button. */
	private void delete(int button) {
		click(R.id.rl_delete);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(tabs.getString(R.string.media_delete_tips)));
		// In these tests the right button confirms the delete and the left one cancels it.
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensAndDeletesSnapshotsAndRecordingsFromTab() throws Exception {
		File pic = pic("20240315_090000", 1710493200L);
		// The video is 300 KiB, that is 307200 bytes, and gets one frame so a thumbnail can be
		// made from it.
		File vid = put(TutkPath.PATH_RESOURCES_TEMP_VIDEO, "20240315_100000.mp4", 1710496800L, 300 * 1024);
		ShadowMediaMetadataRetriever.addFrame(vid.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		openAlbum(1);
		assertEquals(2, day(0).getChildCount());
		// The newer video comes first and carries the video mark.
		assertEquals(View.VISIBLE, day(0).getChildAt(0).findViewById(R.id.iv_type_video).getVisibility());
		// The thumbnail is a JPEG named after the video in the thumbnail folder.
		await(() -> new File(TutkPath.getThumbnailVideoPath(), "20240315_100000.jpg").exists());

		tap(0, 0);
		Activity player = awaitStarted();
		assertTrue(player instanceof PlayerActivity);
		assertEquals(vid.getPath(), player.getIntent().getStringExtra("url"));
		tap(0, 1);
		Activity pager = awaitStarted();
		assertTrue(pager instanceof ImagePagerActivity);
		assertEquals(pic.getPath(), pager.getIntent().getStringArrayListExtra("image_urls").get(0));

		// The right title button enters select mode; the picture is then picked, and download
		// shows its prompt before the delete.
		click(R.id.tv_right_button);
		tap(0, 1);
		click(R.id.rl_download);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tabs.getString(R.string.pic_download_content)));
		delete(R.id.common_dialog_right_button);
		assertFalse(pic.exists());
		// Only the selected picture is deleted; the video stays.
		assertTrue(vid.exists());
		assertEquals(tabs.getString(R.string.collection_detail_delete_success), ShadowToast.getTextOfLatestToast());
		awaitTimed(() -> day(0).getChildCount() == 1);
	}

	@Test
	public void groupsByDayNewestFirst() throws Exception {
		File old = pic("20240102_080000", 1704182400L);
		File early = pic("20240315_070000", 1710486000L);
		File late = pic("20240315_090000", 1710493200L);
		put(TutkPath.PATH_RESOURCES_TEMP_VIDEO, "20240316_100000.mp4", 1710583200L, 100);
		openAlbum(3);
		// Day headers must read newest day first; the video label line is removed so only the
		// headers remain.
		assertEquals("2024 - 03 - 16\n2024 - 03 - 15\n2024 - 01 - 02\n", texts(grid).replace(tabs.getString(R.string.lb_video) + "\n", ""));
		assertEquals(2, day(1).getChildCount());
		tap(1, 1);
		Intent pager = ((ImagePagerActivity) awaitStarted()).getIntent();
		assertEquals(Arrays.asList(late.getPath(), early.getPath(), old.getPath()), pager.getStringArrayListExtra("image_urls"));
		// The tapped cell is the second picture of the middle day. The pager gets every picture of
		// the album newest first, without the video, so the index counts only pictures: late is 0
		// and early, the one tapped, is 1.
		assertEquals(1, pager.getIntExtra("image_index", -1));
	}

	@Test
	public void selectAllDeletesAllButTheItemsTakenOut() throws Exception {
		File kept = pic("20240315_090000", 1710493200L);
		File gone = pic("20240315_100000", 1710496800L);
		File old = pic("20240102_080000", 1704182400L);
		openAlbum(2);
		click(R.id.tv_right_button);
		// The left title button selects every item; tapping the second cell of the first day, the
		// older picture kept, takes it out again.
		click(R.id.img_title_left_button);
		awaitTimed(() -> day(0).getChildAt(1) != null);
		tap(0, 1);
		delete(R.id.common_dialog_left_button);
		// Cancelling deletes nothing.
		assertTrue(gone.exists());
		delete(R.id.common_dialog_right_button);
		assertFalse(gone.exists());
		// Confirming deletes the rest of the selection, including the other day's picture.
		assertFalse(old.exists());
		assertTrue(kept.exists());
		awaitTimed(() -> grid.getChildCount() == 1 && day(0).getChildCount() == 1);
	}

	/** "Select" is there before the first load has built the list; the list then comes in select mode. */
	@Test
	public void selectBeforeTheListIsLoaded() throws Exception {
		pic("20240315_090000", 1710493200L);
		server.addMember("alice@example.com", "secret1");
		tabs = logIn("alice@example.com", "secret1");
		((ViewGroup) tabs.findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.tv_right_button);
		awaitTimed(() -> (grid = (GridView) tabs.findViewById(R.id.gridview)) != null && grid.getChildCount() == 1);
		// The select-mode marker is shown on the item, so the early tap took effect once the list
		// arrived.
		assertEquals(View.VISIBLE, day(0).getChildAt(0).findViewById(R.id.iv_photo_add).getVisibility());
	}

	@Test
	public void emptyAlbumShowsEmpty() {
		openAlbum(0);
		// With no files there is no day row, the empty view shows and the select button is hidden.
		awaitTimed(() -> tabs.findViewById(R.id.ll_album_null).isShown());
		assertFalse(tabs.findViewById(R.id.tv_right_button).isShown());
	}
}
