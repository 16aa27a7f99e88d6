/*
 * Shows a grid of the videos in one MediaStore bucket, named by the "bucket_name" extra, and opens
 * HomeActivity after storing the tapped video's path in AppState.videoPath. onCreate queries the
 * bucket, converts the rows to VideoItem objects and closes the cursor. A worker thread then
 * builds a VideoGridAdapter and posts the grid setup to the UI thread. Scrolling drives thumbnail
 * loading: while the grid moves, the tracked loaders are cancelled, and when it settles the
 * visible cells are loaded, with the activity's loaders set tracking those tasks.
 */
package tools.soft.videomesephotonikale.videoalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cymevik.tablayout.HomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.common.AppState;

public class SelectAlbumVideo extends Activity {
    private GridView gridView = null;
    private VideoGridAdapter adapter;
    private Cursor cursor = null;
    /**
     * Filled only when the bucket has rows; the click handler indexes it by grid position.
     */
    private List<VideoItem> videos;
    Bundle extras;
    String bucketName;
    ImageView backButton;

    /**
     * Filters by bucket display name through a bound argument and sorts by DATE_TAKEN, newest
     * first. Any exception is printed and the grid stays empty.
     */
    private void loadVideos(String bucketName){
        try {
            cursor = getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{bucketName},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
            // An empty bucket leaves videos null and starts no thread, so loadRunnable never runs
            // against a null list.
            if (cursor.getCount() > 0) {

                videos = new ArrayList<VideoItem>();
                videos.addAll(DpConverter.fromCursor(cursor, MediaType_Vid.VIDEO));
                new Thread(loadRunnable).start();
            }
            // The cursor is closed once conversion is done; the thread and the grid use only the
            // videos list.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs on the worker thread started by loadVideos. Only the adapter is constructed here, and
     * all view work is posted to the UI thread, because views may be touched only there.
     */
    Runnable loadRunnable = new Runnable()
    {
        @Override
        public void run() {
            if (!videos.isEmpty()) {
                Log.v("cursorData.size",
                        String.valueOf(videos.size()));
                adapter = new VideoGridAdapter(
                        SelectAlbumVideo.this);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // replaceItems sorts this same list in place by date before copying it, so
                        // videos and the grid share one order and videos.get(position) in the
                        // click handler matches the tapped cell.
                        adapter.replaceItems(videos);
                        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
                        {
                            @Override
                            public void onScrollStateChanged(
                                    AbsListView view,
                                    int scrollState)
                            {


                                // From the first idle on, the adapter
                                // stops starting its own loads, and only the rows visible here are
                                // loaded.
                                if (scrollState == SCROLL_STATE_IDLE) {
                                    // After this call, later getView binds in the adapter cancel
                                    // the adapter's own pending tasks instead of starting new
                                    // ones.
                                    adapter.setLoadThumbnails(false);
                                    int count = view.getChildCount();
                                    for (int i = 0; i < count; i++) {
                                        // The tag is the ThumbHolder that getView sets on every
                                        // bound cell; a cell without one ends the pass, so the
                                        // cells after it are not loaded on this idle.
                                        VideoGridAdapter.ThumbHolder holder = (VideoGridAdapter.ThumbHolder) view.getChildAt(i).getTag();
                                        if (holder == null) {
                                            return;
                                        }
                                        ThumbnailLoader task = new ThumbnailLoader(
                                                holder.thumbnail,
                                                holder.video.getPath(),
                                                holder.video.getType());
                                        if(loaders==null){
                                            loaders = new HashSet<ThumbnailLoader>();
                                        }
                                        // Duplicates are judged by ThumbnailLoader's equals and
                                        // hashCode. A task is recorded only after execute returns,
                                        // and a failing execute is ignored and not tracked.
                                        if (!loaders.contains(task)) {
                                            try {
                                                task.execute();
                                                loaders.add(task);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                } else {
                                    // Any other scroll state, touch scrolling or a fling, cancels
                                    // every task this listener started and empties the set.
                                    try {
                                        cancelLoaders();
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem,
                                                 int visibleItemCount,
                                                 int totalItemCount)
                            {

                            }

                            // Removes through the iterator so the set can be emptied while it is
                            // walked without a ConcurrentModificationException; these are the
                            // activity's loaders, separate from the adapter's own set.
                            public void cancelLoaders()
                            {
                                Iterator<ThumbnailLoader> it = loaders.iterator();
                                while (it.hasNext()) {
                                    ThumbnailLoader task = it.next();
                                    task.cancel(true);
                                    it.remove();
                                }
                            }
                        });
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view,
                                                    int position,
                                                    long id)
                            {
                                Log.e("", "Video View Item Click"
                                        + videos.get(position).getPath());
                                // The path is handed over through the static AppState.videoPath;
                                // the Intent itself carries no extras.
                                AppState.videoPath = videos.get(
                                        position).getPath();
                                startActivity(new Intent(SelectAlbumVideo.this,
                                        HomeActivity.class));
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Initialised when the activity is constructed, after loadRunnable; the null check in the
     * scroll listener recreates it if it is ever null.
     */
    Set<ThumbnailLoader> loaders = new HashSet<ThumbnailLoader>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_albumvideo);
        extras= getIntent().getExtras();
        gridView = (GridView) findViewById(R.id.gridview);
        backButton=(ImageView) findViewById(R.id.btn_back);
        // Without extras nothing is loaded and the grid stays empty, but the back button is still
        // wired to finish the activity.
        if (extras != null) {
            bucketName = extras.getString("bucket_name");
            Log.e("","bucket name"+bucketName);
            loadVideos(bucketName);
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SelectAlbumVideo.this.finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

}
