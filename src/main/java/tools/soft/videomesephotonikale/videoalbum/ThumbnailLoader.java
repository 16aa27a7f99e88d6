package tools.soft.videomesephotonikale.videoalbum;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Makes a video's mini thumbnail off the main thread and sets it on the view. Two loaders for the
 * same view and path are equal, so a set of loaders holds at most one per view and path.
 */
public class ThumbnailLoader extends AsyncTask<Void, Void, Bitmap> {

    private final ImageView view;
    private final String path;

    /**
     * type is not read: every item the callers pass is a video.
     */
    public ThumbnailLoader(ImageView view, String path, MediaType_Vid type) {
        this.view = view;
        this.path = path;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * Not called once cancel has run, so a cancelled loader leaves the view as it is.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThumbnailLoader)) {
            return false;
        }
        ThumbnailLoader other = (ThumbnailLoader) o;
        return view == other.view && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * view.hashCode() + path.hashCode();
    }
}
