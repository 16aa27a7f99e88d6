/*
 * Holds one media entry as public mutable fields: a title, its content Uri, a bucket name and an
 * id string.
 */
package tools.soft.videomesephotonikale.gallery.model;

import android.net.Uri;

public class MediaItem {

    public String title;
    public Uri uri;
    public String bucket;
    public String id = null;

    public MediaItem(String title, Uri uri, String bucket, String id) {
        this.title = title;
        this.uri = uri;
        this.bucket = bucket;
        this.id = id;
    }

}
