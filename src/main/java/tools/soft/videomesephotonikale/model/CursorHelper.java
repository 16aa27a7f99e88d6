/*
 * Reads the video _ID column of the cursor's current row as a decimal string.
 */
package tools.soft.videomesephotonikale.model;

import android.database.Cursor;
import android.provider.MediaStore;

public class CursorHelper {
    public static String getId(Cursor cursor) {
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
    }
}
