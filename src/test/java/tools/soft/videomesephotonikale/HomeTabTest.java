/*
 * Robolectric tests for the two-tab clip screen, reached the way a user would: through the
 * picker's file browser and its Capture item. The trim page saves frames spaced by an interval,
 * the snap page captures single frames, and both hand the project folder to the image viewer.
 * Static AppState fields (videoPath, projectName) carry the clip and project between screens, so
 * setUp resets the path. Frames and sizes come from ShadowMediaMetadataRetriever entries keyed by
 * the clip path, so no real video decoding happens.
 */
package tools.soft.videomesephotonikale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.cymevik.tablayout.HomeTab;
import com.cymevik.tablayout.SnapVideoFragment;
import com.cymevik.tablayout.VideoTrimFragment;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import tools.soft.videomesephotonikale.activity.ShowSnapImageActivity;
import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;
import tools.soft.videomesephotonikale.gallery.d.FileBrowserFragment;
import tools.soft.videomesephotonikale.model.VideoSliceSeekBar;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private String path;

    @Before
    public void setUp() throws Exception {
        TestSupport.runTasksInline();
        TestSupport.mediaStore();
        // An empty file is enough. Every frame and size the screen reads is registered with the
        // metadata shadow under this path.
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        path = clip.getPath();
        // Cleared so that open() can show the Capture item set the path itself.
        AppState.videoPath = null;
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        // Retriever frame times are in microseconds, so this is a 10 px wide frame at 0.1 s.
        ShadowMediaMetadataRetriever.addFrame(path, 100_000L, frame(10));
    }

    /**
     * The frame width works as a marker that tells which registered frame ended up in a saved
     * image.
     */
    private static Bitmap frame(int width) {
        return Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The two-tab screen, opened on the clip by the file browser's Capture item. */
    private HomeTab open() throws Exception {
        // Taps Movies, then clip.mp4, in the file browser. The row tap opens a popup, and its
        // Capture item sets videoPath and starts the tab screen.
        SelectVideoFileActivity picker = TestSupport.openPicker();
        FileBrowserFragment files = TestSupport.page(picker, FileBrowserFragment.class);
        TestSupport.row(TestSupport.showing(files, "Movies"), "Movies");
        TestSupport.row(TestSupport.showing(files, "clip.mp4"), "clip.mp4");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_capture));
        assertEquals(path, AppState.videoPath);
        // The tab screen is built from the intent the picker started, as the real navigation
        // would.
        HomeTab tab = Robolectric.buildActivity(HomeTab.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        // Lets the pager attach its fragments before page() searches for them.
        idle();
        return tab;
    }

    /**
     * Returns the view of the first attached fragment of the given type and fails the test if none
     * is attached.
     */
    private static View page(HomeTab tab, Class<?> type) {
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The strip's first child holds one view per tab, so clicking child i selects page i.
     */
    private static void selectTab(HomeTab tab, int i) {
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(i).performClick();
        idle();
    }

    private View trimWithRange(HomeTab tab, int left, int right) throws Exception {
        View trim = page(tab, VideoTrimFragment.class);
        // Feeding a fake prepared player of 10000 ms gives the trim page its duration before the
        // range handles are set.
        shadowOf((VideoView) trim.findViewById(R.id.videoView)).getOnPreparedListener()
                .onPrepared(TestSupport.preparedPlayer(path, 10000));
        VideoSliceSeekBar bar = trim.findViewById(R.id.seek_bar);
        bar.setLeftProgress(left);
        bar.setRightProgress(right);
        return trim;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static File project() {
        // The current project's folder under the app folder, named by the static projectName.
        return new File(TestSupport.appFolder(), AppState.projectName);
    }

    private static void assertOpensViewer(HomeTab tab, String project) {
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(ShowSnapImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(project, next.getStringExtra("projname"));
        // The tab screen also finishes itself once the viewer is started.
        assertTrue(tab.isFinishing());
    }

    /**
     * In a German locale, where a decimal comma is usual, the interval must still read "2.0".
     */
    @Config(qualifiers = "de-rDE")
    @Test
    public void trimTabDoneSavesFramesAtIntervalAndOpensViewer() throws Exception {
        for (int s : new int[] {3, 5, 7}) {
            // Frames at 3, 5 and 7 s get widths 23, 25 and 27.
            ShadowMediaMetadataRetriever.addFrame(path, s * 1_000_000L, frame(20 + s));
        }
        HomeTab tab = open();
        assertNotNull(page(tab, SnapVideoFragment.class));
        // Cuts 1000 to 9000 ms, an 8 s range, with a default interval of 2.0 s.
        View trim = trimWithRange(tab, 1000, 9000);
        assertEquals("2.0", ((TextView) trim.findViewById(R.id.snaptime)).getText().toString());
        click(tab.getWindow().getDecorView(), R.id.btn_done);
        File dir = project();
        String[] names = dir.list();
        // File.list gives no set order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"IMG0.jpg", "IMG1.jpg", "IMG2.jpg"}, names);
        for (int i = 0; i < 3; i++) {
            // Widths 23, 25 and 27 show IMG0 to IMG2 came from the 3, 5 and 7 s frames, in that
            // order.
            assertEquals(23 + 2 * i, BitmapFactory.decodeFile(new File(dir, names[i]).getPath()).getWidth());
        }
        assertOpensViewer(tab, dir.getName());
    }

    @Test
    public void snapTabCapturesListsAndOpensViewer() throws Exception {
        HomeTab tab = open();
        selectTab(tab, 1);
        View snap = page(tab, SnapVideoFragment.class);
        // Done with nothing captured shows a prompt and starts nothing.
        click(tab.getWindow().getDecorView(), R.id.btn_done);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry , Capture Image?", shadowOf(none).getMessage().toString());
        assertNull(shadowOf(tab).getNextStartedActivity());

        // One capture writes one non-empty jpg and adds one thumbnail to the strip below the
        // video.
        click(snap, R.id.imgbtn_capture);
        File[] photos = project().listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg") && photos[0].length() > 0);
        assertEquals(1, ((LinearLayout) snap.findViewById(R.id.lnr_snap_img_list)).getChildCount());
        click(tab.getWindow().getDecorView(), R.id.btn_done);
        assertOpensViewer(tab, project().getName());
    }

    @Test
    public void backOnSnapTabWithCapturesAndYesDeletesProject() throws Exception {
        HomeTab tab = open();
        selectTab(tab, 1);
        // Captures first so the project folder exists before back is pressed.
        click(page(tab, SnapVideoFragment.class), R.id.imgbtn_capture);
        File dir = project();
        assertTrue(dir.exists());
        click(tab.getWindow().getDecorView(), R.id.btn_back);
        // Confirming the dialog deletes the project folder and finishes the screen. The idle lets
        // that work run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dir.exists());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void rejectedIntervalsResetFieldAndSnapNothing() throws Exception {
        HomeTab tab = open();
        TextView field = trimWithRange(tab, 1000, 9000).findViewById(R.id.snaptime);
        // With an 8 s cut, 0 fails the above-zero rule, and 8.0 is rejected because the interval
        // must be strictly below the cut length.
        String[][] rejected = {{"0", "Snap time greater than Zero.."},
                {"8.0", "Snap time value lower than cutting duration.."}};
        for (String[] c : rejected) {
            field.setText(c[0]);
            click(tab.getWindow().getDecorView(), R.id.btn_done);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // Each rejection puts the field back to the default 2.0.
            assertEquals("2.0", field.getText().toString());
            assertNull(shadowOf(tab).getNextStartedActivity());
            // list() being non-null means the project folder already exists. It must stay empty
            // after a rejected Done.
            assertEquals(0, project().list().length);
        }
    }

    @Test
    public void pageChangePausesTheOtherTabsVideo() throws Exception {
        HomeTab tab = open();
        View trim = page(tab, VideoTrimFragment.class);
        View snap = page(tab, SnapVideoFragment.class);
        VideoView trimVideo = trim.findViewById(R.id.videoView);
        // Starting the trim video and then switching tabs must pause it, show the play icon again
        // and clear the static playing flag.
        click(trim, R.id.btnPlayVideo);
        assertTrue(trimVideo.isPlaying());
        selectTab(tab, 1);
        assertFalse(trimVideo.isPlaying());
        assertIcon(trim, R.drawable.ic_play);
        assertFalse(VideoTrimFragment.playing);

        VideoView snapVideo = snap.findViewById(R.id.videoView_vid);
        click(snap, R.id.btnPlayVideo);
        assertTrue(snapVideo.isPlaying());
        assertIcon(snap, R.drawable.ic_pause);
        selectTab(tab, 0);
        assertFalse(snapVideo.isPlaying());
        assertIcon(snap, R.drawable.ic_play);
        assertFalse(SnapVideoFragment.playing);
        selectTab(tab, 1);
        // Returning to the snap tab does not resume its video.
        assertFalse(SnapVideoFragment.playing);

        // Attached again on the second page, the strip marks that page's tab.
        ViewGroup tabs = tab.findViewById(R.id.sliding_tabs);
        // Removing and re-adding the strip makes it attach again while the second page is current.
        ViewGroup parent = (ViewGroup) tabs.getParent();
        int at = parent.indexOfChild(tabs);
        parent.removeView(tabs);
        parent.addView(tabs, at);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(Color.WHITE, ((TextView) strip.getChildAt(1)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
        // The first rect the strip draws is the selection indicator, which must start at the
        // second tab's left edge.
        Canvas canvas = new Canvas();
        strip.draw(canvas);
        assertEquals(strip.getChildAt(1).getLeft(), shadowOf(canvas).getDrawnRect(0).left, 0);
    }

    private static void assertIcon(View page, int drawable) {
        // The icon is identified by the drawable resource the button's background was created
        // from.
        assertEquals(drawable, shadowOf(page.findViewById(R.id.btnPlayVideo).getBackground()).getCreatedFromResId());
    }
}
