package com.evvitro.rocki.app.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvitro.rocki.app.fragment.album.AlbumFragmentTutk;
import com.evvitro.rocki.app.net.entity.ImageBucket;
import com.evvitro.rocki.app.net.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures and videos from the media store, grouped into buckets (the folders
 * they lie in, named by BUCKET_DISPLAY_NAME). init must run before the lists are asked for; it
 * also drops what an earlier init had read, so each init starts from the media store again.
 */
public class AlbumHelper {
	private static AlbumHelper instance;

	private ContentResolver cr;
	/** Image id -> path of the media store's thumbnail for it. */
	public HashMap<String, String> thumbnailListImage = new HashMap<String, String>();
	/** Video id -> path of the media store's thumbnail for it. */
	public HashMap<String, String> thumbnailListVideo = new HashMap<String, String>();
	/** Picture buckets by bucket id, the one with the newest picture first. */
	public LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/** Video buckets by bucket id, as bucketList. */
	public LinkedHashMap<String, ImageBucket> albumList = new LinkedHashMap<String, ImageBucket>();

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getApplicationContext().getContentResolver();
		thumbnailListImage.clear();
		thumbnailListVideo.clear();
		bucketList.clear();
		albumList.clear();
	}

	/**
	 * The picture buckets, newest pictures first in each; refresh reads the media store again even
	 * when the buckets were read since init. Items have type AlbumFragmentTutk.PIC.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList.isEmpty()) {
			readThumbnails(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.IMAGE_ID, thumbnailListImage);
			readBuckets(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AlbumFragmentTutk.PIC, thumbnailListImage, bucketList);
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/**
	 * The video buckets, as getImagesBucketList. Items have type AlbumFragmentTutk.VID and carry
	 * their file name in videoName.
	 */
	public List<ImageBucket> getVideoBucketList(boolean refresh) {
		if (refresh || albumList.isEmpty()) {
			readThumbnails(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.VIDEO_ID, thumbnailListVideo);
			readBuckets(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AlbumFragmentTutk.VID, thumbnailListVideo, albumList);
		}
		return new ArrayList<ImageBucket>(albumList.values());
	}

	/**
	 * Keeps the thumbnails whose file is still there.
	 */
	private void readThumbnails(Uri uri, String idColumn, HashMap<String, String> thumbnails) {
		thumbnails.clear();
		Cursor cur = cr.query(uri, new String[]{idColumn, MediaStore.MediaColumns.DATA}, null, null, null);
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			String path = cur.getString(1);
			if (path != null && new File(path).exists()) {
				thumbnails.put(cur.getString(0), path);
			}
		}
		cur.close();
	}

	/**
	 * date is DATE_ADDED (seconds since 1970) and title the media store's TITLE, the file name
	 * without its extension for the app's own snapshots and recordings.
	 */
	private void readBuckets(Uri uri, String type, HashMap<String, String> thumbnails, HashMap<String, ImageBucket> buckets) {
		buckets.clear();
		String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.BUCKET_ID,
				MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.DATE_ADDED};
		Cursor cur = cr.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cur.getString(0);
			item.imagePath = cur.getString(3);
			item.title = cur.getString(4);
			item.date = cur.getString(6);
			item.type = type;
			item.thumbnailPath = thumbnails.get(item.imageId);
			if (AlbumFragmentTutk.VID.equals(type)) {
				item.videoName = cur.getString(5);
			}
			String bucketId = cur.getString(1);
			ImageBucket bucket = buckets.get(bucketId);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cur.getString(2);
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(bucketId, bucket);
			}
			bucket.imageList.add(item);
			bucket.count++;
		}
		cur.close();
	}
}
