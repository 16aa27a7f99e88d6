/*
 * Static helpers that read the current row of a MediaStore cursor, looking each column up by name
 * so a missing column throws rather than reading a wrong index.
 */
package tools.soft.videomesephotonikale.gallery.util;

import android.database.Cursor;
import android.provider.MediaStore;

public class CursorUtils {

    public static String getId(Cursor cursor) {
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
    }

    public static String getDurationText(Cursor cursor, String column) {
        return DurationFormatter.formatDuration(getIntValue(cursor,column));
    }

    public static int getIntValue(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

}
