/*
 * Drives CustomGalleryActivity, the photo picker, against images written as numbered PNGs into
 * Pictures on external storage, which the Media provider serves under the "media" authority. The
 * grid lists them newest first, by descending _id. The tests check thumbnails, the empty-state
 * image, ticking and unticking, the limit of nine, the order of returned paths, single-pick mode
 * and where back leads. Results come back in the "all_path" or "single_path" extras.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.CustomGalleryActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.SplashExit.activities.S_SecondSplashActivity;

/**
 * Native graphics lets the thumbnails be real decoded bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /** MediaStore's images: the files "<_id>.png" in Pictures, rows in ascending _id as asked. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // Columns match whatever projection was asked for; selection, arguments and sort order
            // are ignored, and rows always come in ascending _id.
            MatrixCursor c = new MatrixCursor(cols);
            File[] files = dir().listFiles();
            Arrays.sort(files, Comparator.comparingInt(GalleryTest::id));
            for (File f : files) {
                // _id gets the number parsed from the file name and every other column gets the
                // file's path; e.g. 2.png yields _id 2.
                c.addRow(Arrays.stream(cols).map(k -> k.equals("_id") ? (Object) id(f) : f.getPath()).toArray());
            }
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final PausedExecutorService executor = new PausedExecutorService();
    private CustomGalleryActivity activity;
    private GridView grid;

    /**
     * Creating Pictures here gives listFiles in query a folder to read even before any image is
     * written.
     */
    static File dir() {
        File d = new File(Environment.getExternalStorageDirectory(), "Pictures");
        d.mkdirs();
        return d;
    }

    /**
     * Every file in Pictures must be named <number>.png, or parseInt throws.
     */
    static int id(File f) {
        return Integer.parseInt(f.getName().replace(".png", ""));
    }

    static String path(int id) {
        return new File(dir(), id + ".png").getPath();
    }

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Registers Media for "media", MediaStore's authority, so the gallery's image queries
        // reach it.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @After
    public void tearDown() {
        // ImageLoader is a process-wide singleton; destroy() drops its configuration so the next
        // test's activity can set it up again.
        ImageLoader.getInstance().destroy();
    }

    private void open(String action, int images) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Writes 4×4 PNGs named 1.png up to images.png, so _id n lives at path(n).
        for (int i = 1; i <= images; i++) {
            try (FileOutputStream out = new FileOutputStream(path(i))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The intent action picks the mode: ACTION_MULTIPLE_PICK ticks many images, and
        // ACTION_PICK returns one.
        activity = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(action)).setup().get();
        // The gallery loads its list in the background; running the tasks and then idling fills
        // the grid before it is read.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
        grid = activity.findViewById(R.id.gridGallery);
    }

    /** Taps a row as the GridView does; returns its tick. */
    private View tap(int pos) {
        // GridView children cover only the visible rows, so the position is offset by the first
        // visible one.
        View row = grid.getChildAt(pos - grid.getFirstVisiblePosition());
        // performItemClick invokes the item-click listener as a real tap would.
        grid.performItemClick(row, pos, grid.getItemIdAtPosition(pos));
        return row.findViewById(R.id.imgQueueMultiSelected);
    }

    private void ok() {
        activity.findViewById(R.id.btnGalleryOk).performClick();
    }

    @Test
    public void multiPickListsNewestFirstWithThumbnailsAndReturnsTickedPaths() throws Exception {
        open("ACTION_MULTIPLE_PICK", 3);
        assertEquals(3, grid.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.imgNoMedia).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_native_ad).getVisibility());
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.imgQueue);
        // Universal Image Loader decodes on its own threads and posts the bitmap to the main looper.
        for (int i = 0; i < 20 && thumb.getDrawable() == null; i++) {
            ((ShadowPausedLooper) shadowOf(getMainLooper())).poll(500);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(thumb.getDrawable());

        // OK with nothing ticked shows a toast and keeps the picker open.
        ok();
        assertEquals("Please Select atleast one image", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With three files, positions 0, 1 and 2 hold ids 3, 2 and 1; a tap toggles the tick, so
        // position 0 is ticked and then unticked.
        assertTrue(tap(0).isSelected());
        assertTrue(tap(2).isSelected());
        assertFalse(tap(0).isSelected());
        tap(1);
        ok();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Ticked positions 2 and 1 come back in grid order, position 1 (id 2) first, not in tap
        // order.
        assertArrayEquals(new String[]{path(2), path(1)},
                shadowOf(activity).getResultIntent().getStringArrayExtra("all_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tenTickedIsRefusedAndNineAreReturned() throws Exception {
        // Positions 0 to 9 hold ids 10 down to 1; all ten can be ticked, but OK refuses them.
        open("ACTION_MULTIPLE_PICK", 10);
        for (int i = 0; i < 10; i++) {
            assertTrue(tap(i).isSelected());
        }
        ok();
        assertEquals("It`s not allow more than 9", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused OK sets no result.
        assertNull(shadowOf(activity).getResultIntent());

        // Unticking position 0, id 10, leaves ids 9 down to 1 in that order.
        tap(0);
        ok();
        String[] paths = shadowOf(activity).getResultIntent().getStringArrayExtra("all_path");
        assertEquals(9, paths.length);
        assertEquals(path(9), paths[0]);
        assertEquals(path(1), paths[8]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singlePickReturnsTheTappedPathAndCloses() throws Exception {
        open("ACTION_PICK", 2);
        // In single mode the tick overlay is hidden.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imgQueueMultiSelected).getVisibility());
        // With two files, position 1 is id 1; one tap returns it at once under "single_path" and
        // closes the picker.
        tap(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(path(1), shadowOf(activity).getResultIntent().getStringExtra("single_path"));
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("all_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noMediaImageShowsOnlyWhileTheListIsEmpty() throws Exception {
        // With zero files the grid is empty and the no-media image is shown.
        open("ACTION_MULTIPLE_PICK", 0);
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoMedia).getVisibility());
    }

    @Test
    public void backButtonAndBackKeyGoHome() throws Exception {
        open("ACTION_MULTIPLE_PICK", 1);
        // The on-screen back button starts the home screen without FLAG_ACTIVITY_CLEAR_TOP.
        activity.findViewById(R.id.btnBack).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(S_SecondSplashActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // System back starts the home screen with FLAG_ACTIVITY_CLEAR_TOP.
        activity.onBackPressed();
        home = shadowOf(activity).getNextStartedActivity();
        assertEquals(S_SecondSplashActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
