/*
 * Drives FreeGridActivity through Robolectric with native graphics, so bitmaps are really encoded,
 * decoded and drawn. AsyncTask work goes to a paused executor, so each test chooses when
 * background loading runs by calling runTasks. Photo-picker answers are injected with pick instead
 * of opening the gallery. Touches send MotionEvents to the PhotoSortrView found under R.id.app,
 * and the assertions read back the images, popups, toasts, backgrounds and started intents the
 * activity produces.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.Second_ImageEditingActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.BitmapLoader;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.FreeGridActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.PhotoSortrView;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.PhotoSortrView.SortableImage;

/** Jobs 3, 4, 6, 7, 10-13: the collage screen (FreeGridActivity) driven as the app drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * Holds the PNGs written by png; JUnit gives each test a fresh folder and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Queues AsyncTask bodies until runAll is called, so a task never completes behind a test's
     * back.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private FreeGridActivity activity;
    private PhotoSortrView photoView;

    @Before
    public void setUp() {
        // Installed before the activity is built so that even tasks started during setup land in
        // the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // savedPath is static and would otherwise still name the file a previous test saved.
        FreeGridActivity.savedPath = null;
        // setup() takes the activity through create, start, resume and visible; a picker request
        // is already pending afterwards, and the first pick call answers it without any click.
        activity = Robolectric.buildActivity(FreeGridActivity.class).setup().get();
        photoView = activity.findViewById(R.id.app);
        // Runs main-looper work posted during startup so the views are ready before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid red w×h PNG; PNG is lossless, so the decoded size and pixels match the
     * request exactly.
     */
    private String png(int w, int h) throws Exception {
        File f = tmp.newFile();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Answers the pending picker request the way CustomGalleryActivity does. */
    private IntentForResult pick(String... paths) {
        // Pops the oldest unanswered startActivityForResult call, so each pick answers a different
        // launch; the paths travel in the "all_path" string array.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
        return request;
    }

    private void runTasks() {
        // runAll executes the queued task bodies; idling the main looper for a second then
        // delivers their results and any callbacks posted with a delay of up to one second.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Dispatches one event to photoView; xy holds x,y per finger. */
    private boolean touch(int action, float... xy) {
        return Touches.touch(photoView, action, xy);
    }

    @Test
    public void pickedPhotosArePlacedUpToNine() throws Exception {
        String p = png(200, 200);
        // The same path seven times gives seven separate images; duplicates are not merged.
        IntentForResult first = pick(p, p, p, p, p, p, p);
        assertEquals("ACTION_MULTIPLE_PICK", first.intent.getAction());
        assertEquals(200, first.requestCode);
        assertEquals(7, photoView.getImages().size());
        for (SortableImage image : photoView.getImages()) {
            // A 200 px photo is kept at full width, not downsampled.
            assertEquals(200, image.getBitmap().getWidth());
        }
        // Placed images get different centres instead of all landing on one spot.
        assertTrue(photoView.getImages().get(0).getCenterX() != photoView.getImages().get(1).getCenterX());
        // Seven is within the nine-image limit, so no warning toast appears.
        assertNull(ShadowToast.getLatestToast());

        click(R.id.ImageLoad);
        IntentForResult again = pick(p, p, p, p);
        // The picker opened from ImageLoad uses the same request code, 200, as the one opened at
        // launch.
        assertEquals(200, again.requestCode);
        // Seven placed plus four picked is eleven; only two more fit, so the count stops at nine
        // and the overflow is reported by a toast.
        assertEquals(9, photoView.getImages().size());
        assertEquals("Capacity Overflow!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchesDragPinchRaiseAndRemove() throws Exception {
        String p = png(200, 200);
        pick(p, p);
        SortableImage a = photoView.getImages().get(0), b = photoView.getImages().get(1);
        float x = a.getCenterX(), y = a.getCenterY(), r = a.getRotation();
        // b's bounds must miss a's centre, so the touch at that point can only land on a.
        assertFalse(b.containsPoint(x, y));

        assertTrue(touch(MotionEvent.ACTION_DOWN, x, y));
        // A touch-down moves the hit image to the end of the list and makes it the selected image.
        assertSame(a, photoView.getImages().get(1));
        assertSame(a, photoView.getSelectedImage());
        // With one finger the image follows the pointer: a 10 px move shifts the centre by 10 px
        // on each axis.
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10);
        assertEquals(x + 10, a.getCenterX(), 0.01f);
        assertEquals(y + 10, a.getCenterY(), 0.01f);
        // Lifting the finger after touching an image opens a popup window for it.
        touch(MotionEvent.ACTION_UP, x + 10, y + 10);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.dismiss(); // as the next tap outside the focusable popup would

        x += 10;
        y += 10;
        touch(MotionEvent.ACTION_DOWN, x - 20, y);
        // Pointer index 1 is packed into the action bits, as Android does for a second finger
        // going down; the fingers start 40 px apart horizontally with their midpoint at a's
        // centre.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        // The fingers end 60 px apart vertically around the same midpoint: scale is 60 / 40 = 1.5,
        // the line between them turns from 0 to π/2 so rotation gains π/2, and the unchanged
        // midpoint leaves centreX where it was.
        touch(MotionEvent.ACTION_MOVE, x, y - 30, x, y + 30);
        assertEquals(1.5f, a.getScaleX(), 0.01f);
        assertEquals(r + Math.PI / 2, a.getRotation(), 0.01f);
        assertEquals(x, a.getCenterX(), 0.01f);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 30, x, y + 30);
        touch(MotionEvent.ACTION_UP, x, y - 30);

        // Remove deletes the selected image, a, leaving b as the only entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btn_remove).performClick();
        assertEquals(1, photoView.getImages().size());
        assertSame(b, photoView.getImages().get(0));
        assertFalse(b.containsPoint(photoView.getWidth() - 1, 1));
        // A touch-down that hits no image returns false, so the view does not consume it.
        assertFalse(touch(MotionEvent.ACTION_DOWN, photoView.getWidth() - 1, 1));
    }

    @Test
    public void dragThatLeavesLessThan100pxOnScreenIsRejected() throws Exception {
        pick(png(200, 200));
        SortableImage a = photoView.getImages().get(0);
        // half is half the drawable's intrinsic width, the image's unscaled half-width.
        float x = a.getCenterX(), y = a.getCenterY(), half = a.drawable.getIntrinsicWidth() / 2;
        // maxDx puts the image's left edge at screen width − 100, leaving exactly 100 px visible
        // on the right; e.g. a 480 px screen with x = 240 and half = 100 gives maxDx = 480 − 100 −
        // 140 = 240.
        float maxDx = activity.getResources().getDisplayMetrics().widthPixels - 100 - (x - half);
        // minDx puts the right edge at x = 100, leaving 100 px visible on the left; with x = 240
        // and half = 100 it is 100 − 340 = −240.
        float minDx = 100 - (x + half);
        touch(MotionEvent.ACTION_DOWN, x, y);
        // One pixel past a limit rejects the whole move: the centre stays where the last accepted
        // move left it, with no clamping to the limit.
        touch(MotionEvent.ACTION_MOVE, x + maxDx + 1, y);
        assertEquals(x, a.getCenterX(), 0.01f);
        touch(MotionEvent.ACTION_MOVE, x + maxDx, y);
        assertEquals(x + maxDx, a.getCenterX(), 0.01f);
        touch(MotionEvent.ACTION_MOVE, x + minDx - 1, y);
        assertEquals(x + maxDx, a.getCenterX(), 0.01f);
        touch(MotionEvent.ACTION_MOVE, x + minDx, y);
        assertEquals(x + minDx, a.getCenterX(), 0.01f);
    }

    @Test
    public void frameThumbnailBecomesFrameBackground() throws Exception {
        // Opens the frame panel; its thumbnails are built by background work, hence runTasks.
        click(R.id.backgroud);
        runTasks();
        ViewGroup thumbs = activity.findViewById(R.id.ll_h1);
        String[] frames = activity.getAssets().list("free_frames");
        // There is one thumbnail per file in the free_frames asset folder, in list order.
        assertEquals(frames.length, thumbs.getChildCount());
        ((ViewGroup) thumbs.getChildAt(1)).getChildAt(0).performClick();
        Bitmap shown = ((BitmapDrawable) activity.findViewById(R.id.rl_frame).getBackground()).getBitmap();
        // The thumbnail at index 1 sets rl_frame's background to the full asset decoded, compared
        // pixel by pixel with sameAs.
        assertTrue(shown.sameAs(BitmapFactory.decodeStream(activity.getAssets().open("free_frames/" + frames[1]))));
    }

    @Test
    public void backgroundThumbnailPaintsCanvasInsideBorder() throws Exception {
        // Opens the background panel, which shows one thumbnail per file in the effects asset
        // folder.
        click(R.id.background_btn);
        runTasks();
        ViewGroup thumbs = activity.findViewById(R.id.ll_h1);
        String[] effects = activity.getAssets().list("effects");
        assertEquals(effects.length, thumbs.getChildCount());
        ((ViewGroup) thumbs.getChildAt(2)).getChildAt(0).performClick();
        View canvas = activity.findViewById(R.id.fd_mainlayout);
        Bitmap bg = ((BitmapDrawable) canvas.getBackground()).getBitmap();
        // The painted background bitmap has exactly the canvas's size.
        int w = canvas.getWidth(), h = canvas.getHeight();
        assertEquals(w, bg.getWidth());
        assertEquals(h, bg.getHeight());
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        // Border width follows the screen height in pixels: under 490 gives 13, under 1000 gives
        // 17, otherwise 20; e.g. an 800 px screen gives 17.
        int pad = screen < 490 ? 13 : screen < 1000 ? 17 : 20;
        int colour = BitmapFactory.decodeStream(activity.getAssets().open("effects/" + effects[2])).getPixel(50, 50);
        // The first pad columns, the last pad columns and the last pad rows stay transparent; with
        // pad 17, column 16 is clear and column 17 is painted.
        assertEquals(0, Color.alpha(bg.getPixel(pad - 1, h / 2)));
        assertEquals(0, Color.alpha(bg.getPixel(w - pad, h / 2)));
        assertEquals(0, Color.alpha(bg.getPixel(w / 2, h - pad)));
        // Inside the border the canvas takes the chosen asset's colour, sampled from the asset at
        // (50, 50).
        assertEquals(colour, bg.getPixel(pad, pad));
        assertEquals(colour, bg.getPixel(w - pad - 1, h - pad - 1));
    }

    @Test
    public void opacitySeekSetsCanvasAlpha() {
        ((SeekBar) activity.findViewById(R.id.seek)).setProgress(40);
        // Progress maps to alpha as progress / 100, so 40 gives 0.4.
        assertEquals(0.4f, activity.findViewById(R.id.fd_mainlayout).getAlpha(), 0.001f);
    }

    @Test
    public void saveWritesCanvasJpegAndOpensEditor() throws Exception {
        pick(png(200, 200));
        // Saving finishes only after runTasks; only then does savedPath name the written file.
        click(R.id.SaveImage);
        runTasks();
        File saved = new File(FreeGridActivity.savedPath);
        // The file lands in the PhotoMixer folder at the root of external storage, named Image-
        // followed by digits.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoMixer"), saved.getParentFile());
        assertTrue(saved.getName().matches("Image-\\d+\\.jpg"));
        Bitmap jpg;
        try (FileInputStream in = new FileInputStream(saved)) {
            jpg = BitmapFactory.decodeStream(in);
        }
        View canvas = activity.findViewById(R.id.fd_mainlayout);
        // The JPEG has the exact size of the canvas view.
        assertEquals(canvas.getWidth(), jpg.getWidth());
        assertEquals(canvas.getHeight(), jpg.getHeight());
        // After saving, the activity moves on to the editor.
        assertEquals(Second_ImageEditingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSavesThenOffersTheFileInAChooser() {
        // Share needs no picked photos; it saves the canvas first and then offers the new file.
        click(R.id.share_btn);
        runTasks();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File saved = new File(FreeGridActivity.savedPath);
        assertTrue(saved.isFile());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backClosesOpenPanelThenLeaves() {
        View thumbs = activity.findViewById(R.id.horizontalScrollView1);
        View tabs = activity.findViewById(R.id.lay_ex1);
        // Opening a panel shows the thumbnail strip and hides the tab row.
        click(R.id.backgroud);
        runTasks();
        assertEquals(View.VISIBLE, thumbs.getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
        activity.onBackPressed();
        // Idling for a second runs any posted or delayed visibility change before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, thumbs.getVisibility());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertFalse(activity.isFinishing());
        // With no panel open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decodeSampledHalvesWhileBothSidesStay100OrMore() throws Exception {
        // A 4000×3000 image comes back at one eighth per side, 500×375.
        Bitmap big = BitmapLoader.decodeSampled(new File(png(4000, 3000)));
        assertEquals(500, big.getWidth());
        assertEquals(375, big.getHeight());
        // Halving the 199 px side would give 99, under 100, so the 1000×199 image comes back
        // undivided.
        Bitmap thin = BitmapLoader.decodeSampled(new File(png(1000, 199)));
        assertEquals(1000, thin.getWidth());
        // A missing file yields null rather than an exception.
        assertNull(BitmapLoader.decodeSampled(new File(tmp.getRoot(), "missing.png")));
    }
}
