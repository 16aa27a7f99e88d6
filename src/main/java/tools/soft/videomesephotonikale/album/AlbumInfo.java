/*
 * Holds one media bucket for the album list: its id, display name, date string, sample file path,
 * video count, an optional thumbnail and the content URI used for its preview.
 */
package tools.soft.videomesephotonikale.album;

import android.graphics.Bitmap;
import android.net.Uri;

public class AlbumInfo {
	public long bucketId;
	public String name;
	public String dateTaken;
	public String path;
	public int count;
	Bitmap thumbnail;
	public Uri uri;

	public AlbumInfo(long id, String bucket_display_name, String date,
			String path, int count, Bitmap bitmap, Uri uri) {
		this.bucketId = id;
		this.name = bucket_display_name;
		this.dateTaken = date;
		this.path = path;
		this.count = count;
		this.thumbnail = bitmap;
		this.uri = uri;
	}

}
