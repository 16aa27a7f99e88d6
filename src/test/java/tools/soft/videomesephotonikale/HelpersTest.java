/*
 * Robolectric unit tests for small helpers: the four-dot progress bar's size, drawing and timed
 * highlight, the application's image-loader setup, MIME lookup from the bundled XML resource, path
 * helpers and duration text. Each test builds what it needs from the shared Robolectric
 * application, and the dots test drives the main looper's clock by hand.
 */
package tools.soft.videomesephotonikale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View.MeasureSpec;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import tools.soft.videomesephotonikale.activity.DotsProgressBar;
import tools.soft.videomesephotonikale.activity.MyApplication;
import tools.soft.videomesephotonikale.gallery.c.a.FileUtils;
import tools.soft.videomesephotonikale.gallery.c.a.MimeTypeParser;
import tools.soft.videomesephotonikale.gallery.c.a.MimeTypeRegistry;
import tools.soft.videomesephotonikale.gallery.util.DurationFormatter;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Draws the bar and returns which of its four dots has the full primary colour. */
    private int litDot(DotsProgressBar bar) {
        // The bitmap matches the 100x17 box the bar is laid out in. A new canvas per call keeps
        // the shadow's circle history from carrying over between draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 17, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        assertEquals(4, shadowOf(canvas).getCirclePaintHistoryCount());
        int lit = -1;
        for (int i = 0; i < 4; i++) {
            ShadowCanvas.CirclePaintHistoryEvent dot = shadowOf(canvas).getDrawnCircle(i);
            // Dot centres step 17 px from 19.5, so dot 3 sits at 70.5. The y of 8 is the middle of
            // the content: top padding 3 plus half of the 10 px left between the 3 and 4 px
            // paddings.
            assertEquals(19.5f + 17 * i, dot.centerX, 0f);
            assertEquals(8f, dot.centerY, 0f);
            if (dot.paint.getColor() == app.getResources().getColor(R.color.primary_color)) {
                // Still being -1 proves no more than one dot is drawn in the primary colour.
                assertEquals(-1, lit);
                lit = i;
            } else {
                assertEquals(0x33F44336, dot.paint.getColor());
            }
        }
        // If no dot is lit this returns -1, which would put "-1" into the walk string and fail its
        // comparison.
        return lit;
    }

    /**
     * Legacy graphics mode lets the shadow canvas record each drawn circle with its paint.
     */
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Test
    public void dotsProgressBarMeasuresAndWalksTheHighlight() {
        DotsProgressBar bar = new DotsProgressBar(app);
        // The measured height of 17 is this 3 + 4 padding plus 10 for the dots.
        bar.setPadding(0, 3, 0, 4);
        // The EXACTLY width must be kept as given, while AT_MOST 500 lets the bar choose its own
        // smaller height.
        bar.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        assertEquals(100, bar.getMeasuredWidth());
        assertEquals(17, bar.getMeasuredHeight());
        bar.layout(0, 0, 100, 17);
        // Runs pending main-looper work so the first draw shows the starting highlight.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder walk = new StringBuilder().append(litDot(bar));
        for (int i = 0; i < 7; i++) {
            // Each 300 ms step moves the highlight one dot. The expected "01232101" shows it turns
            // back at either end instead of wrapping from 3 to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            walk.append(litDot(bar));
        }
        assertEquals("01232101", walk.toString());
    }

    @Test
    public void applicationSetsUpImageLoader() {
        // The loader is a process-wide singleton, so destroying it first makes isInited reflect
        // this onCreate call and not an earlier setup.
        ImageLoader.getInstance().destroy();
        ((MyApplication) app).onCreate();
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(ImageLoader.getInstance().getMemoryCache() instanceof WeakMemoryCache);
    }

    @Test
    public void mimeTypesFromPlatformThenXml() throws Exception {
        // Builds the registry by parsing the app's mimetypes XML resource.
        MimeTypeRegistry types = new MimeTypeParser().parse(app.getResources().getXml(R.xml.mimetypes));
        assertEquals("application/pdf", types.getMimeType("doc.pdf"));
        assertEquals("video/avi", types.getMimeType("clip.avi"));
        // The upper-case name still resolves, so the extension is matched without regard to case.
        assertEquals("video/divx", types.getMimeType("CLIP.DIVX"));
        // An unknown extension and a name with no dot both give null rather than a default type.
        assertNull(types.getMimeType("clip.zz9"));
        assertNull(types.getMimeType("README"));
    }

    @Test
    public void fileUtilsJoinsAndSplitsPaths() {
        // The same File results with or without a trailing separator on the folder.
        assertEquals(new File("/sdcard/x"), FileUtils.joinPath("/sdcard/", "x"));
        assertEquals(new File("/sdcard/x"), FileUtils.joinPath("/sdcard", "x"));
        // Only the last dot counts and the dot is kept. No dot gives "", and null input gives
        // null.
        assertEquals(".mp4", FileUtils.getExtension("a.b.mp4"));
        assertEquals("", FileUtils.getExtension("README"));
        assertNull(FileUtils.getExtension(null));
        File dir = TestSupport.appFolder();
        // mkdirs must return true, so the folder must not already exist when the test starts.
        assertTrue(dir.mkdirs());
        assertEquals(dir, FileUtils.getParentDir(new File(dir, "a.mp4")));
        // For a directory, the directory itself is returned rather than its parent.
        assertEquals(dir, FileUtils.getParentDir(dir));
    }

    @Test
    public void durationsUnderAndOverAnHour() {
        // 123500 ms is 2 min 3.5 s, shown as "02:03" with the half second dropped. 3723500 ms
        // reaches 1 h, so an hours field is added.
        assertEquals("02:03", DurationFormatter.formatDuration(123500));
        assertEquals("01:02:03", DurationFormatter.formatDuration(3723500));
    }
}
