package stubs;

// A stand-in for the phone's media provider (MediaStore, authority "media"), which Robolectric
// does not have. It keeps the MediaStore.Video columns the app names in one SQLite table in
// memory. As a phone's does, it answers getType with a row's mime type and serves a row's
// thumbnail, a frame that the host's ffmpeg takes from the row's video file. Register it and add
// the videos to list:
//   Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
//   resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Every uri of the authority, such as content://media/external/video/media, is answered from the
 * one video table. query() passes the caller's projection, selection, arguments and order to
 * SQLiteQueryBuilder, which wraps the selection in parentheses, so a selection like
 * "1) GROUP BY 1,(2" groups as on a phone. insert() returns the new row's uri. getType and
 * openTypedAssetFile take the row from the uri's last segment, its _id.
 */
public class MediaStoreProvider extends ContentProvider {

	private static final String TABLE = "video";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// A null name keeps the database in memory, so every registered provider starts empty.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "_data TEXT, "
						+ "_display_name TEXT, "
						+ "title TEXT, "
						+ "_size INTEGER, "
						+ "duration INTEGER, "
						+ "date_added INTEGER, "
						+ "datetaken INTEGER, "
						+ "bucket_id INTEGER, "
						+ "bucket_display_name TEXT, "
						+ "album TEXT, "
						+ "mime_type TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE);
		return qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * The mime_type of the uri's row, or null when there is no such row.
	 */
	@Override
	public String getType(Uri uri) {
		return column(uri, "mime_type");
	}

	/**
	 * Asked for an image (ContentResolver.loadThumbnail asks for image/*), the thumbnail of the
	 * uri's row: the first frame of the row's _data file, which the host's ffmpeg writes to the
	 * cache folder. A row without a readable video throws FileNotFoundException. Other types get
	 * ContentProvider's own answer, which serves no file.
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		if (!mimeTypeFilter.startsWith("image/")) {
			return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
		}
		String video = column(uri, "_data");
		File thumb = new File(getContext().getCacheDir(), "thumb" + uri.getLastPathSegment() + ".jpg");
		int exit = -1;
		try {
			if (video != null) {
				exit = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-i", video,
						"-frames:v", "1", thumb.getPath()).inheritIO().start().waitFor();
			}
		} catch (IOException | InterruptedException e) {
			throw new FileNotFoundException(e.toString());
		}
		if (exit != 0) {
			throw new FileNotFoundException("no video for " + uri);
		}
		return new AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY), 0,
				AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	/**
	 * One column of the row whose _id is the uri's last segment, or null when there is no such row.
	 */
	private String column(Uri uri, String name) {
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { name }, "_id = ?",
				new String[] { uri.getLastPathSegment() }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
