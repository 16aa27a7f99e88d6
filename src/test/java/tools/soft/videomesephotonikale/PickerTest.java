package tools.soft.videomesephotonikale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cymevik.tablayout.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;
import tools.soft.videomesephotonikale.gallery.SlidingTabLayout;
import tools.soft.videomesephotonikale.gallery.VideoGalleryFragment;
import tools.soft.videomesephotonikale.gallery.c.DirectoryScanner;
import tools.soft.videomesephotonikale.gallery.c.FileEntry;
import tools.soft.videomesephotonikale.gallery.c.a.MimeTypeRegistry;
import tools.soft.videomesephotonikale.gallery.d.FileBrowserFragment;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private File movies;

    @Before
    public void setUp() throws Exception {
        TestSupport.runTasksInline();
        TestSupport.mediaStore();
        AppState.videoPath = null;
        movies = new File(Environment.getExternalStorageDirectory(), "movies");
        file(new File(movies, "a"), "one.mp4");
        for (String n : new String[] {"x.mp4", "y.mp4", ".z.mp4", "n.txt"}) {
            file(new File(movies, "b"), n);
        }
        new File(movies, "b/d.mp4").mkdirs();
        for (String n : new String[] {"notes.txt", "clip.mp4", "another.mp4", ".secret.mp4"}) {
            file(movies, n);
        }
    }

    private static void file(File dir, String name) throws Exception {
        dir.mkdirs();
        new File(dir, name).createNewFile();
    }

    private static SelectVideoFileActivity open() {
        SelectVideoFileActivity a = Robolectric.buildActivity(SelectVideoFileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static <T extends Fragment> T page(SelectVideoFileActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((FileEntry) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static ListView showing(FileBrowserFragment f, String name) throws Exception {
        TestSupport.idleUntil(() -> names(f.getListView()).contains(name), 10000);
        return f.getListView();
    }

    private static void row(ListView list, String name) {
        int i = names(list).indexOf(name);
        shadowOf(Looper.getMainLooper()).idle();
        View v = list.getChildAt(i - list.getFirstVisiblePosition());
        assertEquals(name, ((TextView) v.findViewById(R.id.file_name)).getText().toString());
        list.performItemClick(v, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void crumb(View root, String text) {
        ViewGroup buttons = root.findViewById(R.id.directory_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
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
        SelectVideoFileActivity a = open();
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) a.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("Videos", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("FileManager", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void videosTabListsNewestFirstAndTapOpensSnapScreen() {
        TestSupport.addVideo("/sd/old.mp4", "Camera", 1000000L, 5000);
        TestSupport.addVideo("/sd/new.mp4", "Camera", 9000000L, 65000);
        SelectVideoFileActivity a = open();
        ListView list = (ListView) page(a, VideoGalleryFragment.class).getView();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("new.mp4", ((TextView) first.findViewById(R.id.video_title)).getText().toString());
        list.performItemClick(first, 0, 0);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HomeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1023, next.requestCode);
        assertEquals("/sd/new.mp4", AppState.videoPath);
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void fileManagerBrowsesFoldersAndOpensVideo() throws Exception {
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
        SelectVideoFileActivity a = open();
        FileBrowserFragment f = page(a, FileBrowserFragment.class);
        row(showing(f, "movies"), "movies");
        ListView list = showing(f, "clip.mp4");
        assertTrue(names(list).containsAll(Arrays.asList("a", "b", "notes.txt")));
        row(list, "a");
        showing(f, "one.mp4");
        crumb(f.getView(), "movies");
        showing(f, "clip.mp4");
        crumb(f.getView(), "movies");
        TextView typed = f.getView().findViewById(R.id.directory_text);
        assertEquals(movies.getAbsolutePath(), typed.getText().toString());
        typed.setText(new File(movies, "gone").getPath());
        f.getView().findViewById(R.id.button_directory_pick).performClick();
        assertEquals(a.getString(R.string.error_file_does_not_exists), ShadowToast.getTextOfLatestToast());

        row(f.getListView(), "clip.mp4");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.menu_convert));
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HomeActivity.class.getName(), next.intent.getComponent().getClassName());
        String clip = new File(movies, "clip.mp4").getAbsolutePath();
        assertEquals(clip, AppState.videoPath);
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.menu_play));
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(clip, play.getData().getPath());
    }

    @Test
    public void listingRules() throws Exception {
        FileBrowserFragment f = page(open(), FileBrowserFragment.class);
        row(showing(f, "movies"), "movies");
        ListView list = showing(f, "clip.mp4");
        assertEquals(Arrays.asList("notes.txt", "another.mp4", "clip.mp4", "a", "b"),
                new ArrayList<>(new LinkedHashSet<>(names(list))));
        TestSupport.idleUntil(() -> "2 videos".equals(info(list, "b")) && "1 video".equals(info(list, "a")), 10000);

        List<Integer> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
        DirectoryScanner scan = new DirectoryScanner(movies, RuntimeEnvironment.getApplication(), h,
                new MimeTypeRegistry(), "");
        scan.cancelled = true;
        scan.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), got);
    }

    private static String info(ListView list, String name) {
        View v = list.getAdapter().getView(names(list).indexOf(name), null, list);
        return ((TextView) v.findViewById(R.id.file_info)).getText().toString();
    }
}
