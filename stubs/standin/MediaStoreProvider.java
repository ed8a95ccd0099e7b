/*
 * Plain stand-in for the phone's media store (the host's MediaProvider, authority "media"), which
 * Robolectric does not have. Registered by the start and the tests, not by the app's manifest:
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 * It answers the picture and video tables from the files lying in the folders of the DCIM folder
 * (each folder a bucket), read at each query, so a file put there or removed is seen at once and
 * a scan needs nothing; the thumbnail tables are empty. A delete removes the matching files.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

	/** Path -> _ID, kept while the provider lives so a file keeps its id. */
	private final Map<String, Long> ids = new HashMap<String, Long>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		List<Map<String, Object>> rows = rows(uri, selection, selectionArgs);
		if ((MediaStore.MediaColumns.DATE_ADDED + " DESC").equals(sortOrder)) {
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Long.compare((Long) b.get(MediaStore.MediaColumns.DATE_ADDED), (Long) a.get(MediaStore.MediaColumns.DATE_ADDED));
				}
			});
		}
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		for (Map<String, Object> row : rows(uri, selection, selectionArgs)) {
			if (new File((String) row.get(MediaStore.MediaColumns.DATA)).delete()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The rows of the table uri names (external/images/media or external/video/media) that match a
	 * selection of the form "column=?".
	 */
	private List<Map<String, Object>> rows(Uri uri, String selection, String[] selectionArgs) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<String> segments = uri.getPathSegments();
		if (!"media".equals(segments.get(2))) {
			return rows;
		}
		String kind = "images".equals(segments.get(1)) ? "image/" : "video/";
		File[] buckets = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
		for (File bucket : buckets == null ? new File[0] : buckets) {
			File[] files = bucket.listFiles();
			for (File file : files == null ? new File[0] : files) {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				if (type == null || !type.startsWith(kind)) {
					continue;
				}
				Map<String, Object> row = row(file);
				if (selection != null && !String.valueOf(row.get(selection.replace("=?", "").trim())).equals(selectionArgs[0])) {
					continue;
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private synchronized Map<String, Object> row(File file) {
		String path = file.getAbsolutePath();
		Long id = ids.get(path);
		if (id == null) {
			id = (long) ids.size() + 1;
			ids.put(path, id);
		}
		String name = file.getName();
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(MediaStore.MediaColumns._ID, id);
		row.put(MediaStore.MediaColumns.DATA, path);
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		row.put(MediaStore.MediaColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
		row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
		row.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode()));
		row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		return row;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
