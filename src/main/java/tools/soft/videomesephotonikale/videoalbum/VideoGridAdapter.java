/*
 * Grid adapter for VideoItem objects that sizes each thumbnail to a third of the screen and starts
 * a ThumbnailLoader for each bound cell while loading is enabled. Items are sorted newest first on
 * replace. Once setLoadThumbnails(false) is called, binding a cell cancels every task this adapter
 * started instead, and loading is left to the caller.
 */
package tools.soft.videomesephotonikale.videoalbum;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tools.soft.videomesephotonikale.R;

public class VideoGridAdapter extends BaseItemAdapter<VideoItem>
{
    private static final String TAG = VideoGridAdapter.class.getSimpleName();
    int selectedIndex =0;
    int cellSize =0;

    private Context context;

    private boolean loadThumbnails;


    /**
     * Holds the tasks started by getView, so that a later bind with loading off can cancel them
     * and an equal task is not started twice.
     */
    private Set<ThumbnailLoader> loaders;
    RelativeLayout.LayoutParams itemLayoutParams;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public VideoGridAdapter(Context activity)
    {
        this.context = activity;
        this.loadThumbnails = true;

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // A third of the screen width minus 2: a screen 1080 pixels wide gives square cells of 358
        // pixels.
        cellSize = (screenWidth/3)-2;


        // One LayoutParams instance is shared by every thumbnail the adapter inflates.
        itemLayoutParams=  new RelativeLayout.LayoutParams(cellSize, cellSize);

        this.loaders = new HashSet<ThumbnailLoader>();
    }

    public void cancelLoaders()
    {
        Iterator<ThumbnailLoader> it = this.loaders.iterator();
        while (it.hasNext()) {
            ThumbnailLoader task = it.next();
            task.cancel(true);
            it.remove();
        }
    }

    /**
     * Sorts the caller's list in place by VideoItem's descending date order before the base class
     * copies it; a null list just clears the items.
     */
    @Override
    public void replaceItems(List<VideoItem> items)
    {
        if (items != null) {
            Collections.sort(items);
        }
        super.replaceItems(items);
    }

    public void setLoadThumbnails(boolean loadThumbnails)
    {
        this.loadThumbnails = loadThumbnails;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ThumbHolder thumbHolder = null;
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            thumbHolder = new ThumbHolder();

            thumbHolder.position = position;
            view = inflater.inflate(R.layout.list_item_videogallery, null);
            thumbHolder.thumbnail = (ImageView)view.findViewById(R.id.imgThumbnail);
            thumbHolder.thumbnail.setLayoutParams(itemLayoutParams);

        }
        else
        {
            thumbHolder = (ThumbHolder)view.getTag();
        }
        // Clearing the image first keeps a recycled cell from showing the previous video's
        // thumbnail until its own load finishes.
        thumbHolder.thumbnail.setImageResource(0);
        thumbHolder.video = getItem(position);
        // The tag is set on every bind, new or recycled, because the activity's scroll listener
        // reads the holder from it.
        view.setTag(thumbHolder);
        if (this.loadThumbnails)
        {
            ThumbnailLoader task = new ThumbnailLoader(thumbHolder.thumbnail, thumbHolder.video.getPath(), thumbHolder.video.getType());
            // ThumbnailLoader equality decides duplicates; a failing execute is swallowed and the
            // task is not tracked.
            if (!this.loaders.contains(task)) {
                try
                {
                    task.execute();
                    this.loaders.add(task);
                }
                catch (Exception ignored) {}
            }
        }
        else
        {
            try
            {
                cancelLoaders();
            }
            catch (Exception ignored) {}
        }
        return view;
    }

    public static class ThumbHolder
    {
        public ImageView thumbnail;
        public VideoItem video;

        public int position;
    }
}
