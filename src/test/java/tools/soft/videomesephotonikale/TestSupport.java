package tools.soft.videomesephotonikale;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.ImageDecoder;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import stubs.MediaStoreProvider;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;
import tools.soft.videomesephotonikale.gallery.c.FileEntry;
import tools.soft.videomesephotonikale.gallery.d.FileBrowserFragment;

/** What the tests share: the app folder, the media store, players, tasks, waits and a decoder. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The folder the app keeps its photo sets in, under Robolectric's external storage. */
    public static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_folder_name));
    }

    /** AsyncTasks run their background part at once; their results wait on the main looper. */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Idles the main looper until the condition holds, for up to the given time. */
    public static void idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in " + millis + " ms");
    }

    /** A prepared player of the given length, as a video view hands one to its prepared listener. */
    public static MediaPlayer preparedPlayer(String path, int durationMs) throws Exception {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }

    /**
     * Registers the media-store stand-in, empty. Its ids start again at 1, so the image loader
     * forgets the thumbnails it keeps by uri.
     */
    public static MediaStoreProvider mediaStore() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Puts one video into the media store, with the columns a phone's row has. */
    public static void addVideo(String path, String bucket, long dateTaken, int durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Video.Media.TITLE, new File(path).getName());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Video.Media.BUCKET_ID, bucket.hashCode());
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A real short video (a test pattern) made by the host's ffmpeg. */
    public static File makeVideo(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File video = new File(dir, name);
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-pix_fmt", "yuv420p",
                video.getPath()).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new AssertionError("ffmpeg could not make " + video);
        }
        return video;
    }

    /** The video picker, as the splash screen's Start opens it. */
    public static SelectVideoFileActivity openPicker() {
        SelectVideoFileActivity a = Robolectric.buildActivity(SelectVideoFileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    public static <T extends Fragment> T page(SelectVideoFileActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    /** The names of the file browser's entries, in adapter order. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((FileEntry) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** Waits until the file browser lists the name. */
    public static ListView showing(FileBrowserFragment f, String name) throws Exception {
        idleUntil(() -> names(f.getListView()).contains(name), 10000);
        return f.getListView();
    }

    /** Clicks the file browser's row that shows the name. */
    public static void row(ListView list, String name) {
        int i = names(list).indexOf(name);
        shadowOf(Looper.getMainLooper()).idle();
        View v = list.getChildAt(i - list.getFirstVisiblePosition());
        if (!name.equals(((TextView) v.findViewById(R.id.file_name)).getText().toString())) {
            throw new AssertionError("row " + i + " does not show " + name);
        }
        list.performItemClick(v, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's ImageDecoder shadow for its default (legacy) graphics lacks SDK 35's
     * nCreate(FileDescriptor, long, ...), so a decoder from a descriptor is null and
     * ContentResolver.loadThumbnail (MediaStore's thumbnails) fails; this one reads the descriptor
     * as a stream. Tests that draw media-store thumbnails name it in @Config(shadows).
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FdImageDecoder extends ShadowImageDecoder {
        @Implementation(minSdk = 35)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), null, preferAnimation, source);
        }
    }
}
