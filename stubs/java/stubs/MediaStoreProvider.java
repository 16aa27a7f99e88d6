package stubs;

// A stand-in for the phone's media provider (MediaStore, authority "media"), which Robolectric
// does not have. It keeps the MediaStore.Video columns the app names in one SQLite table in
// memory. Register it and add the videos to list:
//   Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
//   resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Every uri of the authority, such as content://media/external/video/media, is answered from the
 * one video table. query() passes the caller's projection, selection, arguments and order to
 * SQLiteQueryBuilder, which wraps the selection in parentheses, so a selection like
 * "1) GROUP BY 1,(2" groups as on a phone. insert() returns the new row's uri.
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

	@Override
	public String getType(Uri uri) {
		return null;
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
