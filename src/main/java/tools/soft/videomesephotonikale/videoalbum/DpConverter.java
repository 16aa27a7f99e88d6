package tools.soft.videomesephotonikale.videoalbum;

import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class DpConverter {

    /**
     * Uses the system display density, rounded to the nearest pixel. For example, 88 dp at
     * density 2.0 gives 176 px.
     */
    public static int dpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * One unselected item per row, in cursor order, from the _id, _data and datetaken columns.
     * Reads from the first row on, whatever the cursor's position was, and leaves it after the
     * last row.
     */
    public static List<VideoItem> fromCursor(Cursor cursor, MediaType_Vid type) {
        List<VideoItem> items = new ArrayList<VideoItem>();
        if (cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            do {
                items.add(new VideoItem(cursor.getInt(idColumn), cursor.getString(pathColumn),
                        type, cursor.getLong(dateColumn), false));
            } while (cursor.moveToNext());
        }
        return items;
    }
}
