/*
 * Robolectric tests for the video picker: its two tabs, the media-store video list, and the file
 * browser's navigation, listing order, typed paths and popup actions. setUp builds a folder tree
 * under external storage: "a" holds one mp4; "b" holds two visible mp4s, a hidden mp4, a txt and a
 * folder named d.mp4; the top level holds a txt, two mp4s and a hidden mp4. The statically
 * imported TestSupport helpers open the picker, find pages, wait until a name is listed and tap
 * rows, and AppState.videoPath records which clip was chosen.
 */
package tools.soft.videomesephotonikale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tools.soft.videomesephotonikale.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;
import tools.soft.videomesephotonikale.gallery.SlidingTabLayout;
import tools.soft.videomesephotonikale.gallery.VideoGalleryFragment;
import tools.soft.videomesephotonikale.gallery.d.FileBrowserFragment;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private File movies;

    @Before
    public void setUp() throws Exception {
        TestSupport.runTasksInline();
        TestSupport.mediaStore();
        // videoPath is static, so it is cleared to keep an earlier test's choice from satisfying
        // these assertions.
        AppState.videoPath = null;
        movies = new File(Environment.getExternalStorageDirectory(), "movies");
        file(new File(movies, "a"), "one.mp4");
        for (String n : new String[] {"x.mp4", "y.mp4", ".z.mp4", "n.txt"}) {
            file(new File(movies, "b"), n);
        }
        // A folder with a video's name. Folder b must count only x.mp4 and y.mp4.
        new File(movies, "b/d.mp4").mkdirs();
        for (String n : new String[] {"notes.txt", "clip.mp4", "another.mp4", ".secret.mp4"}) {
            file(movies, n);
        }
    }

    private static void file(File dir, String name) throws Exception {
        // The parent is created first because createNewFile does not create folders.
        dir.mkdirs();
        new File(dir, name).createNewFile();
    }

    /** What each row shows: its file name, or "ad" for an ad row, which a tap does not open. */
    private static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no convertView builds every row fresh, including rows that are off screen.
            TextView name = adapter.getView(i, null, list).findViewById(R.id.file_name);
            // Rows with no file name are "ad" if the adapter disables them and "?" otherwise, so
            // an unexpected kind of row breaks the expected list.
            rows.add(name != null ? name.getText().toString() : adapter.isEnabled(i) ? "?" : "ad");
        }
        return rows;
    }

    private static void crumb(View root, String text) {
        ViewGroup buttons = root.findViewById(R.id.directory_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            // Matches only Button children with exactly this text, then idles so the folder's
            // listing can load.
            if (b instanceof Button && text.equals(((Button) b).getText().toString())) {
                b.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no breadcrumb " + text);
    }

    @Test
    public void opensWithTwoTabs() {
        SelectVideoFileActivity a = openPicker();
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) a.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("Videos", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("FileManager", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Config(shadows = TestSupport.FdImageDecoder.class)
    @Test
    public void videosTabListsNewestFirstAndTapOpensSnapScreen() throws Exception {
        // Two media-store entries. new.mp4 gets the larger third argument and is expected first.
        TestSupport.addVideo("/sd/old.mp4", "Camera", 1000000L, 5000);
        String video = TestSupport.makeVideo(movies, "new.mp4", 1).getPath();
        TestSupport.addVideo(video, "Camera", 9000000L, 65000);
        SelectVideoFileActivity a = openPicker();
        ListView list = (ListView) page(a, VideoGalleryFragment.class).getView();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("new.mp4", ((TextView) first.findViewById(R.id.video_title)).getText().toString());
        ImageView thumb = first.findViewById(R.id.video_thumb);
        // The thumbnail arrives later, so this waits, bounded by 10000, until a bitmap drawable is
        // set.
        TestSupport.idleUntil(() -> thumb.getDrawable() instanceof BitmapDrawable, 10000);
        assertEquals(160, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        list.performItemClick(first, 0, 0);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HomeActivity.class.getName(), next.intent.getComponent().getClassName());
        // The snap screen is started for result with request code 1023. An OK result then makes
        // the picker finish.
        assertEquals(1023, next.requestCode);
        assertEquals(video, AppState.videoPath);
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void fileManagerBrowsesFoldersAndOpensVideo() throws Exception {
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
        SelectVideoFileActivity a = openPicker();
        FileBrowserFragment f = page(a, FileBrowserFragment.class);
        // Waits until "movies" is listed, then taps it.
        row(showing(f, "movies"), "movies");
        ListView list = showing(f, "clip.mp4");
        assertTrue(names(list).containsAll(Arrays.asList("a", "b", "notes.txt")));
        row(list, "a");
        showing(f, "one.mp4");
        // Goes back to movies through the breadcrumb, then taps the same crumb again while already
        // there. The path field then shows the folder's absolute path.
        crumb(f.getView(), "movies");
        showing(f, "clip.mp4");
        crumb(f.getView(), "movies");
        TextView typed = f.getView().findViewById(R.id.directory_text);
        assertEquals(movies.getAbsolutePath(), typed.getText().toString());
        // A typed path that does not exist gives the error toast.
        typed.setText(new File(movies, "gone").getPath());
        f.getView().findViewById(R.id.button_directory_pick).performClick();
        assertEquals(a.getString(R.string.error_file_does_not_exists), ShadowToast.getTextOfLatestToast());

        // A typed file opens its menu too, also before any row was tapped.
        ReflectionHelpers.setStaticField(FileBrowserFragment.class, "selectedItemView", null);
        typed.setText(new File(movies, "clip.mp4").getPath());
        f.getView().findViewById(R.id.button_directory_pick).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();
        // Convert stores the absolute clip path and starts the snap screen for result.
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.menu_convert));
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HomeActivity.class.getName(), next.intent.getComponent().getClassName());
        String clip = new File(movies, "clip.mp4").getAbsolutePath();
        assertEquals(clip, AppState.videoPath);
        // Play sends a view intent with type video/mp4 whose data is the clip file.
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.menu_play));
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(clip, play.getData().getPath());
    }

    @Test
    public void listingRules() throws Exception {
        FileBrowserFragment f = page(openPicker(), FileBrowserFragment.class);
        row(showing(f, "movies"), "movies");
        ListView list = showing(f, "clip.mp4");
        // Expected order: the other file, one ad row, the two videos, then the folders. The hidden
        // .secret.mp4 is left out.
        assertEquals(Arrays.asList("notes.txt", "ad", "another.mp4", "clip.mp4", "a", "b"), shown(list));
        // Folder counts are filled in later. b counts 2 because the hidden file, the txt and the
        // d.mp4 folder are not counted, and a's single video gives the singular "1 video".
        TestSupport.idleUntil(() -> "2 videos".equals(info(list, "b")) && "1 video".equals(info(list, "a")), 10000);
    }

    @Test
    public void leavingWhileAFolderIsScannedDropsItsResult() throws Exception {
        // Built directly so the controller can later pause, stop and destroy the activity.
        ActivityController<SelectVideoFileActivity> picker = Robolectric.buildActivity(SelectVideoFileActivity.class).setup();
        FileBrowserFragment f = page(picker.get(), FileBrowserFragment.class);
        ListView list = showing(f, "movies");
        int i = names(list).indexOf("movies");
        // The adapter index is turned into a child index by subtracting the first visible
        // position.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
        // Destroys the activity while the tapped folder's listing is still pending, waits, then
        // delivers any queued result. The fragment must be left with no view.
        picker.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(f.getView());
    }

    private static String info(ListView list, String name) {
        // Reads the info line of the named row.
        View v = list.getAdapter().getView(names(list).indexOf(name), null, list);
        return ((TextView) v.findViewById(R.id.file_info)).getText().toString();
    }
}
