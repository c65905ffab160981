/*
 * Checks the filter strip on the collage screen, the editor screen and the share screen, and calls
 * the bitmap effect, blur and colour-matrix helpers directly. Each test builds its activities
 * fresh with Robolectric and native graphics, and AsyncTask work waits in a paused executor until
 * runTasks runs it. Colours are compared with tolerances because JPEG and RGB_565 round the
 * values. The static fields savedPath, savedImagePath and editedBitmap carry data between screens,
 * so tests set or clear them before acting.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import filters.BlurFilter;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.*;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.*;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.SplashExit.activities.S_ShareActivity;

/** Jobs 5 (filters tab), 14 (editor), 15 (share screen) and the effect and colour-matrix rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsEditorTest {
    /**
     * Replaced in setUp so every test starts with an empty task queue.
     */
    private PausedExecutorService executor;

    @Before
    public void setUp() {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    private void runTasks() {
        executor.runAll();
        // Unlike CollageTest, idle() runs only main-looper work that is already due, without
        // moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid 200×150 JPEG to a temp file; quality 100 still loses some colour precision.
     */
    private static String jpeg(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("img", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private static int centre(View v) {
        // Renders the view into a bitmap of its own size, which needs a laid-out view with
        // non-zero width and height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** Draws a one-pixel colour through the filter and returns the result. */
    private static int filtered(int color, ColorFilter filter) {
        // A single pixel keeps the filter's effect readable from one getPixel call.
        Bitmap src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        src.eraseColor(color);
        Bitmap dst = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColorFilter(filter);
        new Canvas(dst).drawBitmap(src, 0, 0, p);
        return dst.getPixel(0, 0);
    }

    /** Each channel within tol of expected (RGB_565 results are coarse). */
    private static void assertGrey(int expected, int color, double tol) {
        for (int c : new int[]{Color.red(color), Color.green(color), Color.blue(color)}) {
            assertEquals(expected, c, tol);
        }
    }

    @Test
    public void filtersTabRecoloursTouchedPhotoOrAsksForOne() throws Exception {
        // Launching the collage screen leaves a picker request pending, which is answered with one
        // reddish JPEG.
        FreeGridActivity a = Robolectric.buildActivity(FreeGridActivity.class).setup().get();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{jpeg(Color.rgb(220, 40, 40))}));
        a.findViewById(R.id.filter_btn).performClick();
        runTasks();
        ViewGroup strip = a.findViewById(R.id.ll_h1);
        // There are seventeen thumbnails, each tagged with its position from 0 to 16, the same ids
        // BitmapEffects.applyFilter accepts.
        assertEquals(17, strip.getChildCount());
        for (int i = 0; i < 17; i++) {
            assertEquals(i, ((ViewGroup) strip.getChildAt(i)).getChildAt(0).getTag());
        }
        // The thumbnail tagged 1 is the greyscale effect, as the later checks show.
        View grey = ((ViewGroup) strip.getChildAt(1)).getChildAt(0);
        grey.performClick();
        runTasks();
        // With a photo placed but none selected, the effect is refused with a toast.
        assertEquals("Select any image First", ShadowToast.getTextOfLatestToast());

        PhotoSortrView photos = a.findViewById(R.id.app);
        PhotoSortrView.SortableImage img = photos.getImages().get(0);
        // A down and an up at the photo's centre with one timestamp select it the way a tap does.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            photos.dispatchTouchEvent(MotionEvent.obtain(t, t, action, img.getCenterX(), img.getCenterY(), 0));
        }
        assertSame(img, photos.getSelectedImage());
        // Clears toasts so the null check below proves this click shows none.
        ShadowToast.reset();
        grey.performClick();
        runTasks();
        // The effect replaces the image drawable's bitmap; at its centre red falls from about 220
        // to under 200, and all three channels end within 8 of each other.
        Bitmap shown = ((BitmapDrawable) img.drawable).getBitmap();
        int px = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(px) < 200);
        assertGrey(Color.green(px), px, 8);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorShowsCollageAdjustsPicksResetsAndSaves() throws Exception {
        // The editor loads the picture named by the static savedPath, here a mid-grey 200×150
        // JPEG.
        FreeGridActivity.savedPath = jpeg(Color.rgb(100, 100, 100));
        Second_ImageEditingActivity a = Robolectric.buildActivity(Second_ImageEditingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView frame = a.findViewById(R.id.frame_img);
        // The picture is shown at its own size, 200×150.
        assertEquals(200, frame.getDrawable().getIntrinsicWidth());
        assertEquals(150, frame.getDrawable().getIntrinsicHeight());

        // Adjust swaps the bottom panel for the adjust panel.
        a.findViewById(R.id.adjust).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.adjustpanel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottomPanel).getVisibility());
        // brightbtn opens whichever tool set was picked last: here the adjustment sliders, later
        // the sticker strip.
        a.findViewById(R.id.brightbtn).performClick();
        assertTrue(a.findViewById(R.id.ll_adjust).isShown());
        SeekBar bright = a.findViewById(R.id.seek_brightness);
        assertTrue(bright.isShown());
        int before = centre(frame);
        // Progress 20 already reads brighter than the unfiltered picture, and 80 adds more than 40
        // to green on top of that.
        bright.setProgress(20);
        int dim = centre(frame);
        bright.setProgress(80);
        // Brightness is applied as a colour filter on the ImageView.
        assertNotNull(frame.getColorFilter());
        assertTrue(Color.green(dim) > Color.green(before));
        assertTrue(Color.green(centre(frame)) > Color.green(dim) + 40);

        a.findViewById(R.id.gallery).performClick();
        // peek reads the request without removing it; the following get removes it and checks its
        // request code, 110.
        Intent chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(110, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // The chooser wraps an ACTION_GET_CONTENT for any image type.
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(jpeg(Color.BLUE)))));
        ViewGroup gallery = a.findViewById(R.id.fl_gallery_img);
        assertNotNull(((ImageView) gallery.getChildAt(0)).getDrawable());

        a.findViewById(R.id.sticker).performClick();
        a.findViewById(R.id.brightbtn).performClick();
        assertTrue(a.findViewById(R.id.hlv_sticker).isShown());
        // Reset hides both the adjustment row and the sticker strip.
        a.findViewById(R.id.reset).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_adjust).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.hlv_sticker).getVisibility());

        // Cleared so the checks below prove that save itself sets both statics.
        AppConstants.savedImagePath = null;
        Second_ImageEditingActivity.editedBitmap = null;
        a.findViewById(R.id.save).performClick();
        File saved = new File(AppConstants.savedImagePath);
        // The file goes into a folder named after the app_name string at the root of external
        // storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)),
                saved.getParentFile());
        // The name is eight digits, an underscore, six digits and .jpg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        List<Intent> scans = shadowOf(a.getApplication()).getBroadcastIntents();
        // The most recent broadcast names the saved file's path in its data.
        assertEquals(saved.getPath(), scans.get(scans.size() - 1).getData().getPath());
        View main = a.findViewById(R.id.fl_main);
        // editedBitmap is captured from fl_main at that view's width.
        assertEquals(main.getWidth(), Second_ImageEditingActivity.editedBitmap.getWidth());
        // Saving ends by opening the share screen.
        assertEquals(S_ShareActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareScreenShowsEditedPictureAndSendsSavedFile() {
        // The share screen reads only the two statics, so they are set directly without running
        // the editor; the path need not exist.
        Second_ImageEditingActivity.editedBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        AppConstants.savedImagePath = "/sdcard/Photo Mixer/20240101_120000.jpg";
        S_ShareActivity a = Robolectric.buildActivity(S_ShareActivity.class).setup().get();
        ImageView iv = a.findViewById(R.id.iv_share);
        // The ImageView shows the very same bitmap object, not a copy.
        assertSame(Second_ImageEditingActivity.editedBitmap, ((BitmapDrawable) iv.getDrawable()).getBitmap());
        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The URI is built from the path string alone.
        assertEquals(Uri.fromFile(new File(AppConstants.savedImagePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void everyEffectGivesAPictureAndUnknownIdsKeepTheLast() {
        Bitmap src = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(200, 80, 30));
        BitmapEffects fx = new BitmapEffects(RuntimeEnvironment.getApplication(), src);
        Bitmap last = null;
        // Ids 0 to 16 are all valid; every result keeps the 40 px width, and only id 12 is taller,
        // 45 px, which is 1.5 × 30.
        for (int id = 0; id <= 16; id++) {
            last = fx.applyFilter(id);
            assertNotNull("effect " + id, last);
            assertEquals("effect " + id, 40, last.getWidth());
            assertEquals("effect " + id, id == 12 ? 45 : 30, last.getHeight());
        }
        // An unknown id returns the previous call's result, here effect 16's bitmap object,
        // unchanged.
        assertSame(last, fx.applyFilter(99));
        // Effect 1 turns the orange-red source grey, with the channels ending within 8 of each
        // other.
        int grey = fx.applyFilter(1).getPixel(20, 15);
        assertGrey(Color.green(grey), grey, 8);
    }

    @Test
    public void blurSoftensEdgesByAmountAndGlowBrightens() {
        // A 20×4 edge: columns 0 to 9 are black and 10 to 19 are white.
        int w = 20, h = 4;
        int[] edge = new int[w * h];
        for (int i = 0; i < edge.length; i++) {
            edge[i] = i % w < 10 ? Color.BLACK : Color.WHITE;
        }
        BlurFilter blur = new BlurFilter();
        blur.setAmount(0);
        // Amount 0 returns the pixels unchanged.
        assertArrayEquals(edge, blur.filter(edge, w, h));
        int[] soft = new int[3];
        float[] amounts = {0.5f, 1.5f};
        for (int k = 0; k < 2; k++) {
            blur.setAmount(amounts[k]);
            for (int p : blur.filter(edge, w, h)) {
                // Green % 255 is non-zero only for a mixed value from 1 to 254, so this counts the
                // pixels the blur softened.
                if (Color.green(p) % 255 != 0) soft[k]++;
            }
        }
        // Amount 0.5 softens at least one pixel, and 1.5 softens more.
        assertTrue(soft[0] > 0 && soft[1] > soft[0]);

        Bitmap src = Bitmap.createBitmap(edge, w, h, Bitmap.Config.ARGB_8888);
        Bitmap blurred = new BitmapEffects(RuntimeEnvironment.getApplication(), src).applyFilter(10);
        // Effect 10 blurs the edge: the last black column gains green above 20, and the first
        // white column drops below 235.
        assertTrue(Color.green(blurred.getPixel(9, 2)) > 20 && Color.green(blurred.getPixel(10, 2)) < 235);

        src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(100, 100, 100));
        int glow = new BitmapEffects(RuntimeEnvironment.getApplication(), src).applyFilter(11).getPixel(10, 2);
        // Effect 11 brightens a flat grey of 100 to 150 in every channel.
        assertGrey(150, glow, 1);
    }

    @Test
    public void colorMatrixFilterLevels() {
        int colour = Color.rgb(10, 100, 200);
        // Four zeros give the identity and leave any colour as it is.
        assertEquals(colour, filtered(colour, ColorMatrixFilters.createFilter(0, 0, 0, 0)));
        int grey = Color.rgb(100, 100, 100);
        // The first argument shifts each channel: 30 lifts 100 to 130.
        assertGrey(130, filtered(grey, ColorMatrixFilters.createFilter(30, 0, 0, 0)), 1.5);
        // The second argument spreads greys apart: 50 moves 100 up to 137 and 50 down to 36, while
        // −50 draws 100 down to 82.
        assertGrey(137, filtered(grey, ColorMatrixFilters.createFilter(0, 50, 0, 0)), 1.5);
        assertGrey(82, filtered(grey, ColorMatrixFilters.createFilter(0, -50, 0, 0)), 1.5);
        assertGrey(36, filtered(Color.rgb(50, 50, 50), ColorMatrixFilters.createFilter(0, 50, 0, 0)), 1.5);
        // The shift behaves as if held within ±100: 150 lifts 50 only to 150, and −150 lowers 150
        // only to 50.
        assertGrey(150, filtered(Color.rgb(50, 50, 50), ColorMatrixFilters.createFilter(150, 0, 0, 0)), 1.5);
        assertGrey(50, filtered(Color.rgb(150, 150, 150), ColorMatrixFilters.createFilter(-150, 0, 0, 0)), 1.5);
    }
}
