/*
 * Robolectric tests of the album path. The picker's Albums button opens a list of media buckets,
 * and a tapped bucket opens its videos newest first. A tapped video is stored in
 * AppState.videoPath and HomeActivity is started. setUp makes task execution inline and installs a
 * media store through TestSupport. It then registers three videos in two buckets, Camera with two
 * and Movies with one. A final test checks the grid and album adapters directly for sorting,
 * replacing, prepending and out-of-range lookups.
 */
package tools.soft.videomesephotonikale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevik.tablayout.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tools.soft.videomesephotonikale.album.AlbumInfo;
import tools.soft.videomesephotonikale.album.AlbumListAdapter;
import tools.soft.videomesephotonikale.album.SelectAlbum;
import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;
import tools.soft.videomesephotonikale.videoalbum.MediaType_Vid;
import tools.soft.videomesephotonikale.videoalbum.SelectAlbumVideo;
import tools.soft.videomesephotonikale.videoalbum.VideoGridAdapter;
import tools.soft.videomesephotonikale.videoalbum.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.runTasksInline();
        TestSupport.mediaStore();
        // A static field keeps its value across tests in one run, and the grid test expects it to
        // be set by a tap.
        AppState.videoPath = null;
        // The two Camera entries have dates 1000 and 3000, so newest first lists new.mp4 before
        // old.mp4.
        TestSupport.addVideo("/sd/DCIM/old.mp4", "Camera", 1000L, 4000);
        // Only the Movies video is created as a file here; the two Camera paths are only
        // registered.
        File film = TestSupport.makeVideo(new File(Environment.getExternalStorageDirectory(), "Movies"), "film.mp4", 1);
        TestSupport.addVideo(film.getPath(), "Movies", 2000L, 9000);
        TestSupport.addVideo("/sd/DCIM/new.mp4", "Camera", 3000L, 6000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The albums screen, opened by the picker's Albums button. */
    private static SelectAlbum albums() {
        // Opens the picker, clicks Albums, builds the activity from the picker's started intent,
        // then idles the main looper so posted work finishes.
        SelectVideoFileActivity picker = TestSupport.openPicker();
        picker.findViewById(R.id.btnAlbums).performClick();
        SelectAlbum a = Robolectric.buildActivity(SelectAlbum.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Only this test installs TestSupport.FdImageDecoder as a shadow, and it is the one that
     * checks a decoded thumbnail.
     */
    @Config(shadows = TestSupport.FdImageDecoder.class)
    @Test
    public void albumsListOneRowPerFolderAndTapOpensItsVideos() throws Exception {
        SelectAlbum a = albums();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = a.findViewById(R.id.fragment_videolist);
        // Three videos give two rows, one per bucket, with Camera counting "2" and Movies "1".
        assertEquals(2, list.getAdapter().getCount());
        View camera = list.getChildAt(0);
        View movies = list.getChildAt(1);
        assertEquals("Camera", text(camera, R.id.list_gallery_album_tv_albumname));
        assertEquals("2", text(camera, R.id.list_gallery_album_tv_count));
        assertEquals("Movies", text(movies, R.id.list_gallery_album_tv_albumname));
        assertEquals("1", text(movies, R.id.list_gallery_album_tv_count));
        ImageView thumb = movies.findViewById(R.id.imageView1);
        // The thumbnail arrives asynchronously, so the test polls until it becomes a
        // BitmapDrawable or the limit passes.
        TestSupport.idleUntil(() -> thumb.getDrawable() instanceof BitmapDrawable, 10000);
        assertEquals(150, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        // The tapped row's bucket name travels as the "bucket_name" extra.
        list.performItemClick(movies, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectAlbumVideo.class.getName(), next.getComponent().getClassName());
        assertEquals("Movies", next.getStringExtra("bucket_name"));
    }

    @Test
    public void albumVideosNewestFirstAndTapOpensSnapScreen() throws Exception {
        SelectAlbum albums = albums();
        ListView list = albums.findViewById(R.id.fragment_videolist);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(albums).getNextStartedActivity();
        SelectAlbumVideo a = Robolectric.buildActivity(SelectAlbumVideo.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.gridview);
        // The grid's adapter is set after loading, so the test waits for it before reading items.
        TestSupport.idleUntil(() -> grid.getAdapter() != null, 10000);
        assertEquals(Arrays.asList("/sd/DCIM/new.mp4", "/sd/DCIM/old.mp4"), paths((VideoGridAdapter) grid.getAdapter()));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("/sd/DCIM/new.mp4", AppState.videoPath);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static VideoItem item(String path, long date) {
        // Only path and date vary; date decides the adapters' order.
        return new VideoItem(0, path, MediaType_Vid.VIDEO, date, false);
    }

    private static List<String> paths(VideoGridAdapter adapter) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            paths.add(adapter.getItem(i).getPath());
        }
        return paths;
    }

    private static AlbumInfo album(String name) {
        return new AlbumInfo(0, name, "0", "/" + name, 1, null, null);
    }

    @Test
    public void adaptersSortReplaceAndPrepend() {
        VideoGridAdapter grid = new VideoGridAdapter(context);
        List<VideoItem> videos = new ArrayList<>(Arrays.asList(item("/a", 100), item("/c", 300), item("/b", 200)));
        // The check on videos.get(0) shows the caller's own list is reordered: replaceItems sorts
        // it in place, newest date first.
        grid.replaceItems(videos);
        assertEquals(Arrays.asList("/c", "/b", "/a"), paths(grid));
        assertEquals("/c", videos.get(0).getPath());
        // With these flags the new items go in front, in the given order and unsorted: "/e" (date
        // 1) ends up before "/c" (date 300).
        grid.updateItems(Arrays.asList(item("/e", 1), item("/d", 2)), false, true);
        assertEquals(Arrays.asList("/e", "/d", "/c", "/b", "/a"), paths(grid));
        grid.replaceItems(new ArrayList<>(Arrays.asList(item("/f", 5))));
        assertEquals(Arrays.asList("/f"), paths(grid));
        // Positions outside the list give null instead of throwing.
        assertNull(grid.getItem(-1));
        assertNull(grid.getItem(1));

        AlbumListAdapter albums = new AlbumListAdapter(context);
        albums.setItems(Arrays.asList(album("x"), album("y")));
        // The album adapter prepends the same way: w, x, y, so y sits at index 2.
        albums.updateItems(Arrays.asList(album("w")), false, true);
        assertEquals("w", albums.getItem(0).name);
        assertEquals("y", albums.getItem(2).name);
        albums.setItems(Arrays.asList(album("z")));
        assertEquals(1, albums.getCount());
        assertEquals("z", albums.getItem(0).name);
        assertNull(albums.getItem(1));
        assertNull(albums.getItem(-1));
    }
}
