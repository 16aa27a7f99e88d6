/*
 * Robolectric tests for the single-screen snap flow running the bundled ffmpeg binary: Done splits
 * the cut range into photos, the viewer lists them, the share screen sends one, and results pass
 * back through each activity. setUp installs the binary into the app's data folder and marks it
 * executable, makes a test clip and points the static AppState.videoPath at it. Each open() feeds
 * a fake 6000 ms prepared player so the slice bar has a range before its handles are set. The last
 * two tests cover interval rules, time formatting and the slice bar's clamping and dragging.
 */
package tools.soft.videomesephotonikale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cymevik.tablayout.FileMover;
import com.cymevik.tablayout.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tools.soft.videomesephotonikale.activity.ShareSnapActivity;
import tools.soft.videomesephotonikale.activity.ShowSnapImageActivity;
import tools.soft.videomesephotonikale.activity.TouchImageView;
import tools.soft.videomesephotonikale.common.AppState;
import tools.soft.videomesephotonikale.model.VideoSliceSeekBar;

@RunWith(RobolectricTestRunner.class)
public class SnapTest {
    private static final String FFMPEG = "/data/data/tools.soft.videomesephotonikale/ffmpeg";
    private File video;

    @Before
    public void setUp() throws Exception {
        TestSupport.runTasksInline();
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        File asset = new File(Environment.getExternalStorageDirectory(), "ffmpeg");
        // The asset is first copied to external storage so its bytes can be compared with the
        // installed copy.
        new FileMover(assets.open("ffmpeg"), asset.getPath()).copy();
        File device = new File(FFMPEG);
        // The binary is rewritten only when it is missing or its bytes differ.
        if (!device.exists() || !Arrays.equals(Files.readAllBytes(asset.toPath()), Files.readAllBytes(device.toPath()))) {
            new FileMover(assets.open("ffmpeg"), FFMPEG).copy();
        }
        // The chmod must exit with 0. Without execute permission ffmpeg cannot be run.
        assertEquals(0, new ProcessBuilder("/system/bin/chmod", "755", FFMPEG).start().waitFor());
        video = TestSupport.makeVideo(new File(Environment.getExternalStorageDirectory(), "Movies"), "clip.mp4", 6);
        AppState.videoPath = video.getPath();
    }

    private HomeActivity open(int left, int right) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Fake player of 6000 ms, so the slice bar runs from 0 to 6000.
        shadowOf(home.videoView).getOnPreparedListener().onPrepared(TestSupport.preparedPlayer(video.getPath(), 6000));
        VideoSliceSeekBar bar = home.findViewById(R.id.seek_bar);
        bar.setLeftProgress(left);
        bar.setRightProgress(right);
        return home;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] photos() {
        String[] names = new File(TestSupport.appFolder(), AppState.projectName).list();
        // list() gives null when the project folder does not exist. That counts as no photos.
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void doneSnapsWithFfmpegThenListsOpensAndSharesPhotos() throws Exception {
        // A 4 s cut at the default 2.0 s interval is expected to give two photos.
        HomeActivity home = open(1000, 5000);
        assertEquals("2.0", text(home, R.id.snaptime));
        String project = AppState.projectName;
        home.findViewById(R.id.btn_done).performClick();
        idle();
        String[] photos = photos();
        // The message prints the names found if the count is wrong.
        assertEquals(Arrays.toString(photos), 2, photos.length);
        ShadowActivity.IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, req.requestCode);
        assertEquals(ShowSnapImageActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(project, req.intent.getStringExtra("projname"));

        ShowSnapImageActivity show = Robolectric.buildActivity(ShowSnapImageActivity.class, req.intent).setup().get();
        idle();
        GridView grid = show.findViewById(R.id.gvSnaps);
        assertEquals(photos.length, grid.getAdapter().getCount());
        // Tapping the second thumbnail opens the share screen on page 1.
        grid.getChildAt(1).findViewById(R.id.ivVideoThumb).performClick();
        ShareSnapActivity share = Robolectric.buildActivity(ShareSnapActivity.class,
                shadowOf(show).getNextStartedActivity()).setup().get();
        idle();
        ViewPager pager = share.findViewById(R.id.vpSnaps);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TouchImageView page = (TouchImageView) pager.getChildAt(i);
            // No page can pan in either direction, so each image fits its page unzoomed.
            assertFalse(page.canPanHorizontally(1) || page.canPanHorizontally(-1));
        }
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File second = new File(new File(TestSupport.appFolder(), project), photos[1]);
        // The shared file is the second sorted name, so the sorted order matches the grid order.
        assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back from the viewer returns RESULT_OK. Passing that result to the snap screen makes it
        // finish with OK too.
        show.findViewById(R.id.btn_back).performClick();
        assertTrue(show.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        shadowOf(home).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    @Test
    public void playPausesAtDoneAndSnapsAgainAfterReturningWithoutOk() throws Exception {
        HomeActivity home = open(1000, 5000);
        View play = home.findViewById(R.id.btnPlayVideo);
        play.performClick();
        assertTrue(home.videoView.isPlaying());
        // Done pauses the video that is playing.
        home.findViewById(R.id.btn_done).performClick();
        idle();
        assertFalse(home.videoView.isPlaying());
        ShadowActivity.IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
        // A cancelled result keeps the snap screen open, and a later Done starts a new request.
        shadowOf(home).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());

        play.performClick();
        assertTrue(home.videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        home.findViewById(R.id.btn_done).performClick();
        idle();
        assertFalse(home.videoView.isPlaying());
        assertNotNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Config(qualifiers = "de-rDE")
    @Test
    public void intervalRulesAndFormats() throws Exception {
        HomeActivity home = open(1000, 5000);
        TextView field = home.findViewById(R.id.snaptime);
        SeekBar intervalBar = home.findViewById(R.id.seekbar_snap);
        String[][] rejected = {{"0", "Snap time greater than Zero.."},
                {"4.0", "Snap time value lower than cutting duration.."}};
        for (String[] c : rejected) {
            // The interval bar is moved to 55 first. After each rejection both the field ("2.0")
            // and the bar (20) are back at their defaults.
            intervalBar.setProgress(55);
            field.setText(c[0]);
            home.findViewById(R.id.btn_done).performClick();
            idle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals("2.0", field.getText().toString());
            // Bar progress is tenths of a second: 20 is 2.0 s and 25 formats as "2.5". Progress 0
            // shows the minimum, "0.1".
            assertEquals(20, intervalBar.getProgress());
            assertNull(shadowOf(home).getNextStartedActivityForResult());
            assertEquals(0, photos().length);
        }
        intervalBar.setProgress(0);
        assertEquals("0.1", field.getText().toString());
        assertEquals("2.5", home.formatSnapInterval(25));
        // With true every field is two digits. With false only the seconds are padded: 65000 ms
        // gives "0:1:05".
        assertEquals("01:02:03", HomeActivity.formatTime(3723000, true));
        assertEquals("0:1:05", HomeActivity.formatTime(65000, false));

        // An empty field is not rejected: Done stores "2" as the snap time straight away, and the
        // idle then lets two photos be written.
        field.setText("");
        home.findViewById(R.id.btn_done).performClick();
        assertEquals("2", AppState.snapTime);
        idle();
        assertEquals(2, photos().length);
        assertNotNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void sliceBarClampsDragsAndPublishes() throws Exception {
        HomeActivity home = open(0, 6000);
        VideoSliceSeekBar bar = home.findViewById(R.id.seek_bar);
        // A minimum gap of 1000 ms: left 2500 against right 3000 is held at 2000, and right 1500
        // is refused, leaving 3000.
        bar.setProgressMinDiff(1000);
        bar.setRightProgress(3000);
        bar.setLeftProgress(2500);
        assertEquals(2000, bar.getLeftProgress());
        assertEquals("00:00:02", text(home, R.id.left_pointer));
        bar.setRightProgress(1500);
        assertEquals(3000, bar.getRightProgress());
        // Out-of-range values clamp to the 0 to 6000 range, and both time labels follow.
        bar.setLeftProgress(-50);
        bar.setRightProgress(9000);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(6000, bar.getRightProgress());
        assertEquals("00:00:06", text(home, R.id.right_pointer));

        // The track is inset 8 dp each side: x = r is 0 ms and x = r + w is 6000 ms.
        float r = 8 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r;
        assertTrue(w > 0);
        touch(bar, MotionEvent.ACTION_DOWN, r);
        touch(bar, MotionEvent.ACTION_MOVE, r + w / 2);
        assertEquals(1, bar.getSelectedThumb());
        // Dragging to the middle gives about 3000 ms, within the ms value of one pixel, and seeks
        // the video there.
        assertEquals(3000, bar.getLeftProgress(), 6000 / w);
        assertEquals(bar.getLeftProgress(), home.videoView.getCurrentPosition());
        touch(bar, MotionEvent.ACTION_MOVE, r + w);
        // Dragging to the end stops the left handle at 5000, one minimum gap below the right
        // handle.
        assertEquals(5000, bar.getLeftProgress());
        touch(bar, MotionEvent.ACTION_UP, r + w);
        assertEquals(0, bar.getSelectedThumb());
        // A press at the end picks the right handle. Dragging it to the start leaves it at 6000,
        // since it cannot go below 5000 + 1000.
        touch(bar, MotionEvent.ACTION_DOWN, r + w);
        touch(bar, MotionEvent.ACTION_MOVE, r);
        assertEquals(2, bar.getSelectedThumb());
        assertEquals(6000, bar.getRightProgress());
        assertEquals(5000, home.videoView.getCurrentPosition());
    }

    private static void touch(VideoSliceSeekBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Events land halfway down the bar at the given x.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
    }
}
