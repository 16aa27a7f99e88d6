/*
 * Robolectric tests of the Creations screens. project() builds a folder under
 * TestSupport.appFolder() with real JPEGs named IMG0.jpg, IMG1.jpg and so on, extra empty files,
 * and a set modification time. home() opens Home and lets its posted work finish. The tests then
 * check rows and grid cells newest first, and that only .jpg files are listed. They also cover the
 * delete dialog, taps through to ShareSnapActivity and ShowSnapImageActivity, Act_Home's buttons,
 * search filtering and the thumbnail grid heights.
 */
package tools.soft.videomesephotonikale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tools.soft.videomesephotonikale.activity.*;
import tools.soft.videomesephotonikale.gallery.SelectVideoFileActivity;
import tools.soft.videomesephotonikale.object.FileListData;
import tools.soft.videomesephotonikale.object.ProjectListData;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * The JPEGs are real 8×8 compressed images; the other names become empty files. The timestamp
     * is set last because Home's ordering depends on it.
     */
    private static File project(String name, int jpgs, long modified, String... others) throws Exception {
        File dir = new File(TestSupport.appFolder(), name);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < jpgs; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        for (String other : others) {
            new FileOutputStream(new File(dir, other)).close();
        }
        // setLastModified reports failure by returning false; asserting it makes a timestamp that
        // was not applied fail here rather than show up as a wrong order later.
        assertTrue(dir.setLastModified(modified));
        return dir;
    }

    private static Home home() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static LinearLayout rows(Activity a) {
        return a.findViewById(R.id.ll_container);
    }

    private static GridView thumbs(Activity a, int row) {
        return rows(a).getChildAt(row).findViewById(R.id.gvImageList);
    }

    private static String title(Activity a, int row) {
        return ((TextView) rows(a).getChildAt(row).findViewById(R.id.tvMyProjectTitle)).getText().toString();
    }

    private static ListAdapter cells(Activity a) {
        return ((GridView) a.findViewById(R.id.gvList)).getAdapter();
    }

    private static String cellName(Activity a, int i) {
        return ((ProjectListData) cells(a).getItem(i)).getName();
    }

    @Test
    public void listsProjectsNewestFirstWithJpgThumbnailsAndCleansAppFolder() throws Exception {
        // Old mixes its two JPEGs with a .txt and a .png, and the counts below expect only the
        // JPEGs. The empty folder and the stray file are expected to be removed by Home.
        project("Old", 2, 1_600_000_000_000L, "notes.txt", "a.png");
        project("New", 3, 1_700_000_000_000L);
        File empty = new File(TestSupport.appFolder(), "Empty");
        empty.mkdirs();
        File stray = new File(TestSupport.appFolder(), "stray.txt");
        new FileOutputStream(stray).close();

        Home home = home();
        // Only the two non-empty projects become rows, ordered by modification time with New
        // first.
        assertEquals(2, rows(home).getChildCount());
        assertEquals("New", title(home, 0));
        assertEquals("Old", title(home, 1));
        int[] counts = {3, 2};
        for (int row = 0; row < 2; row++) {
            ListAdapter adapter = thumbs(home, row).getAdapter();
            assertEquals(counts[row], adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                assertTrue(((FileListData) adapter.getItem(i)).getName().endsWith("jpg"));
            }
        }
        assertEquals(2, cells(home).getCount());
        assertEquals("New", cellName(home, 0));
        assertFalse(empty.exists());
        assertFalse(stray.exists());
    }

    @Test
    public void deleteAsksThenNoKeepsAndYesRemovesFolderAndRow() throws Exception {
        File keep = project("Keep", 1, 1_700_000_000_000L);
        File gone = project("Gone", 2, 1_600_000_000_000L);
        Home home = home();
        // Row 1 is Gone, the older project.
        View delete = rows(home).getChildAt(1).findViewById(R.id.btnDelete);

        delete.performClick();
        // No closes the dialog and leaves both the folder and the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gone.exists());
        assertEquals(2, rows(home).getChildCount());

        delete.performClick();
        // Yes deletes the folder and removes its row, its grid cell and shows a toast, while Keep
        // stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals(1, rows(home).getChildCount());
        assertEquals("Keep", title(home, 0));
        GridView grid = home.findViewById(R.id.gvList);
        assertEquals(1, grid.getChildCount());
        assertEquals("Keep", ((TextView) grid.getChildAt(0).findViewById(R.id.tvProjectName)).getText().toString());
        assertEquals("Delete successfully..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thumbnailOpensShareSnapOnThatPhoto() throws Exception {
        project("Trip", 12, 1_700_000_000_000L);
        Home home = home();
        GridView grid = thumbs(home, 0);
        assertEquals(12, grid.getChildCount());
        grid.getChildAt(5).findViewById(R.id.ivVideoThumb).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareSnapActivity.class.getName(), next.getComponent().getClassName());
        String tapped = ((FileListData) grid.getAdapter().getItem(5)).getPath();
        assertEquals(tapped, next.getStringExtra("imgpath"));
        assertEquals("Trip", next.getStringExtra("projname"));
        // "fromlist" is false when opened from a thumbnail and true when opened from a project
        // cell.
        assertFalse(next.getBooleanExtra("fromlist", true));
        ShareSnapActivity share = Robolectric.buildActivity(ShareSnapActivity.class, next).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser; the wrapped send intent carries the tapped photo's
        // file URI as EXTRA_STREAM.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(tapped)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void projectCellOpensShowSnapImageFromListInTakenOrder() throws Exception {
        project("Trip", 1, 1_700_000_000_000L);
        project("Zoo", 11, 1_600_000_000_000L);
        Home home = home();
        GridView grid = home.findViewById(R.id.gvList);
        // Zoo is older, so it is cell 1.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowSnapImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Zoo", next.getStringExtra("projname"));
        assertTrue(next.getBooleanExtra("fromlist", false));
        ShowSnapImageActivity show = Robolectric.buildActivity(ShowSnapImageActivity.class, next).setup().get();
        ListAdapter photos = ((GridView) show.findViewById(R.id.gvSnaps)).getAdapter();
        assertEquals(11, photos.getCount());
        // The photos come in numeric order: by name, IMG10.jpg would sort before IMG2.jpg, and
        // this loop would fail.
        for (int i = 0; i < 11; i++) {
            assertEquals("IMG" + i + ".jpg", new File((String) photos.getItem(i)).getName());
        }
    }

    @Test
    public void actHomeMakesAppFolderAndOpensPickerAndCreations() {
        // The app folder is absent before Act_Home starts and present as a directory after.
        assertFalse(TestSupport.appFolder().exists());
        Act_Home act = Robolectric.buildActivity(Act_Home.class).setup().get();
        assertTrue(TestSupport.appFolder().isDirectory());

        act.findViewById(R.id.imgbtn_start).performClick();
        assertEquals(SelectVideoFileActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.imgbtn_snap).performClick();
        assertEquals(Home.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFiltersCloseRestoresAllRowArithmeticAndJpgOnlyFiles() throws Exception {
        // xhdpi is density 2.0, so the expected heights of 352 px and 176 px are 176 dp and 88 dp.
        RuntimeEnvironment.setQualifiers("+xhdpi");
        project("Beach", 5, 1_700_000_000_000L);
        project("cab", 4, 1_600_000_000_000L);
        project("Xyz", 1, 1_500_000_000_000L, "b.JPG", "c.png", "d.jpg.txt");
        Home home = home();
        EditText search = home.findViewById(R.id.inputSearch);
        // Search mode shows llRemove and hides rv1; close reverses both.
        home.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llRemove).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rv1).getVisibility());
        // Each case gives a query, then the expected names in order. The expectations fit a
        // case-insensitive match of the query's letters in order, not necessarily adjacent. For
        // example, "AB" finds cab but not Beach, whose b comes before its a, and "eAC" finds Beach
        // only.
        String[][] cases = {{"B", "Beach", "cab"}, {"c", "Beach", "cab"}, {"AB", "cab"}, {"eAC", "Beach"},
                {"x", "Xyz"}, {"q"}, {"beachx"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            // The query is the assertion message, so a failure names the case.
            assertEquals(c[0], c.length - 1, cells(home).getCount());
            for (int i = 1; i < c.length; i++) {
                assertEquals(c[0], c[i], cellName(home, i - 1));
            }
        }
        home.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.llRemove).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rv1).getVisibility());
        assertEquals(3, cells(home).getCount());

        // Infinity and NaN are not whole numbers, although neither has a fractional part to test.
        assertTrue(Home.isWholeNumber(2.0));
        assertFalse(Home.isWholeNumber(1.25));
        assertFalse(Home.isWholeNumber(Double.POSITIVE_INFINITY));
        assertFalse(Home.isWholeNumber(Double.NaN));
        // Beach has five photos and gets twice the height of cab with four and Xyz with one.
        int[] px = {352, 176, 176};
        for (int row = 0; row < 3; row++) {
            assertEquals(px[row], thumbs(home, row).getLayoutParams().height);
        }
        // Xyz counts only IMG0.jpg: b.JPG, with an upper-case extension, and d.jpg.txt are both
        // left out.
        assertEquals(1, thumbs(home, 2).getAdapter().getCount());
    }
}
