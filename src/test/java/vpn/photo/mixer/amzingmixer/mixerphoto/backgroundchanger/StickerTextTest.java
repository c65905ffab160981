/*
 * Tests emoji stickers on the collage screen, StickerView's move, scale and rotate gestures, and
 * the add-text screen from styling through capture to the sticker it returns. Results are mostly
 * read by drawing a view to a bitmap and using box to find pixels of one colour class. Touches are
 * synthetic MotionEvents, and the paused main looper is idled after steps so that posted work
 * runs. The screens share state through static fields such as the current sticker, cached text
 * bitmap, default alpha and adapter selections, so clearStatics resets them before every test.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.Touches.touch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import adapters.BackgroundColorAdapter;
import adapters.FontAdapter;
import adapters.TextColorAdapter;
import adapters.TextureAdapter;
import sticker.StickerView;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.AddTextActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.FontLoader;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.HorizontalListView;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.Second_ImageEditingActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.FreeGridActivity;

/** Jobs 8 (emoji stickers) and 9 (add text) and the StickerView rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextTest {

    /**
     * Colour classes for box, not colour ints: each picks a different RGB threshold test.
     */
    private static final int RED = 0, YELLOW = 1, GREEN = 2;

    /**
     * The activities write these statics and the assertions read them, so each test starts with no
     * sticker, no cached bitmap, alpha 255 and no selected item (-1).
     */
    @Before
    public void clearStatics() {
        FreeGridActivity.currentSticker = null;
        Second_ImageEditingActivity.activeSticker = null;
        FontLoader.cachedBitmap = null;
        FontLoader.defaultAlpha = 255;
        FontAdapter.selectedPosition = TextColorAdapter.selectedPosition = -1;
        BackgroundColorAdapter.selectedPosition = TextureAdapter.selectedPosition = -1;
    }

    @Test
    public void emojiStickersAreAddedMovedSelectedDeselectedAndDeleted() {
        FreeGridActivity grid = Robolectric.buildActivity(FreeGridActivity.class).setup().get();
        HorizontalListView strip = grid.findViewById(R.id.hlv_sticker);
        FrameLayout canvas = grid.findViewById(R.id.fl_main);
        // The sticker button toggles the strip: this click shows it and the one further down hides
        // it.
        grid.findViewById(R.id.ivsticker).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        StickerView a = addEmoji(strip, canvas, 0);
        StickerView b = addEmoji(strip, canvas, 1);
        assertSame(b, FreeGridActivity.currentSticker);
        // Index 4 is the pixel count: the newest sticker takes the selection, so the earlier one
        // draws no red marks.
        assertEquals(0, box(a, RED)[4]);
        assertTrue(box(b, RED)[4] > 0);

        // Grabbing at the centre of b's yellow pixels puts the touch on the bitmap rather than on
        // a corner handle.
        int[] from = box(b, YELLOW);
        int x = (from[0] + from[2]) / 2, y = (from[1] + from[3]) / 2;
        // The frame layout offers the touch to its children from the top down, and b was added
        // last.
        touch(canvas, ACTION_DOWN, x, y);
        touch(canvas, ACTION_MOVE, x + 30, y + 20);
        touch(canvas, ACTION_MOVE, x + 60, y + 40);
        touch(canvas, ACTION_UP, x + 60, y + 40);
        int[] to = box(b, YELLOW);
        // The +60, +40 drag shifts b's left edge by 60 and its bottom by 40, within 2px, while a
        // stays put.
        assertEquals(from[0] + 60, to[0], 2);
        assertEquals(from[3] + 40, to[3], 2);
        assertEquals(from[0], box(a, YELLOW)[0], 2);

        // A tap at (5,5), away from every sticker, clears b's selection.
        tap(canvas, 5, 5);
        assertEquals(0, box(b, RED)[4]);
        // A tap 3px inside b's top-left corner selects b again.
        tap(canvas, to[0] + 3, to[1] + 3);
        assertSame(b, FreeGridActivity.currentSticker);
        assertTrue(box(b, RED)[4] > 0);
        assertTrue(canvas.indexOfChild(b) >= 0);
        // A second tap at the same spot, with b now selected, removes b, and a remains.
        tap(canvas, to[0] + 3, to[1] + 3);
        assertEquals(-1, canvas.indexOfChild(b));
        assertTrue(canvas.indexOfChild(a) >= 0);

        grid.findViewById(R.id.ivsticker).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void stickerViewScalesAndRotatesAndIgnoresTouchesOffItsBitmap() {
        // The view is measured and laid out at 400x400 by hand, so it has a size without an
        // activity.
        StickerView v = new StickerView(RuntimeEnvironment.getApplication());
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 400, 400);
        Bitmap bmp = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        v.setBitmap(bmp);
        v.setInEdit(true);
        // (20,20) is off the bitmap, so the view refuses the touch.
        assertFalse(touch(v, ACTION_DOWN, 20, 20));

        // Bottom-right handle (250,220), 54px from the centre, to twice as far, turned by 90°.
        assertTrue(touch(v, ACTION_DOWN, 250, 220));
        touch(v, ACTION_MOVE, 160, 300);
        touch(v, ACTION_UP, 160, 300);
        // Worked: the centre is (200,200), and the handle vector (50,20) becomes (-40,100); their
        // dot product is 0, so the turn is 90°, and the length goes from about 54 to about 108, so
        // the scale is 2. The 100x40 bitmap becomes 200x80, which turned upright is 80 wide and
        // 200 tall.
        assertSize(box(v, GREEN), 80, 200);

        // Two fingers: vertical span 100 to horizontal span 150.
        assertTrue(touch(v, ACTION_DOWN, 200, 150));
        // The pointer index is packed into the action bits, so pointer 1 goes down at (200,250)
        // while pointer 0 stays at (200,150).
        touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 200, 150, 200, 250);
        touch(v, ACTION_MOVE, 125, 200, 275, 200);
        touch(v, MotionEvent.ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 125, 200, 275, 200);
        touch(v, ACTION_UP, 125, 200);
        // Worked: the span (0,100) becomes (150,0), so the scale is 1.5 and the turn is 90°; the
        // 80x200 box becomes 120x300 and turns to 300 wide and 120 tall.
        assertSize(box(v, GREEN), 300, 120);
    }

    @Test
    public void addTextInCollageStylesTheTextAndReturnsItAsCurrentSticker() {
        FreeGridActivity grid = Robolectric.buildActivity(FreeGridActivity.class).setup().get();
        grid.findViewById(R.id.addtext).performClick();
        IntentForResult req = lastRequest(grid);
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, req.intent).setup().get();
        TextView preview = text.findViewById(R.id.resultTextview);
        ((EditText) text.findViewById(R.id.edittext)).setText("Hello");
        // editDone copies the typed text into the preview.
        text.findViewById(R.id.editDone).performClick();
        assertEquals("Hello", preview.getText().toString());

        Typeface typeface = preview.getTypeface();
        pick(text, R.id.text_font, R.id.textfontLL, R.id.fontGV, 1);
        assertNotSame(typeface, preview.getTypeface());
        assertEquals(1, FontAdapter.selectedPosition);
        pick(text, R.id.text_color, R.id.textcolorLL, R.id.colorGV, 2);
        assertEquals(0xFFF44336, preview.getCurrentTextColor());
        assertEquals(2, TextColorAdapter.selectedPosition);
        pick(text, R.id.text_bg, R.id.textbgLL, R.id.bgGV, 4);
        assertEquals(0xFF9C27B0, ((ColorDrawable) preview.getBackground()).getColor());
        assertEquals(4, BackgroundColorAdapter.selectedPosition);
        panel(text, R.id.text_opacity, R.id.textopacityLL);
        ((SeekBar) text.findViewById(R.id.seek_opacity)).setProgress(200);
        // The opacity bar maps 0..255 onto alpha: 200 gives about 0.78.
        assertEquals(200 / 255f, preview.getAlpha(), 0.01);
        panel(text, R.id.text_size, R.id.textsizeLL);
        ((SeekBar) text.findViewById(R.id.seek_size)).setProgress(50);
        // The size bar's progress becomes the text size directly: 50 gives 50.
        assertEquals(50f, preview.getTextSize(), 0.5);
        pick(text, R.id.text_bg_texture, R.id.textureLL, R.id.textureGv, 0);
        // A texture sets a shader on the text paint instead of a background.
        assertNotNull(preview.getPaint().getShader());
        assertEquals(0, TextureAdapter.selectedPosition);

        // Idling lets pending layout run, so the preview has its final size before it is measured.
        idle();
        int w = preview.getWidth(), h = preview.getHeight();
        text.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertTrue(text.isFinishing());
        Bitmap cached = FontLoader.cachedBitmap;
        // The done step also stores the chosen opacity, 200, alongside the captured bitmap.
        assertEquals(200, FontLoader.defaultAlpha);
        // The background colour covers the preview, so the trimmed capture is the preview.
        assertEquals(w, cached.getWidth());
        assertEquals(h, cached.getHeight());
        // At least 195, not exactly 200, to allow for rounding on 200/255.
        assertTrue(maxAlpha(cached) >= 195);

        // Delivers the result for request 111 with no data; the new sticker becomes the last child
        // of mainfram and the current sticker.
        shadowOf(grid).receiveResult(req.intent, Activity.RESULT_OK, null);
        ViewGroup mainfram = grid.findViewById(R.id.mainfram);
        assertSame(mainfram.getChildAt(mainfram.getChildCount() - 1), FreeGridActivity.currentSticker);
    }

    @Test
    public void addTextInEditorAddsTheTrimmedTextAsActiveSticker() throws Exception {
        // The image goes to Robolectric's external storage, and savedPath tells the editor which
        // file to open when it is created.
        File image = new File(Environment.getExternalStorageDirectory(), "collage.jpg");
        Bitmap collage = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        collage.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            collage.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FreeGridActivity.savedPath = image.getPath();
        Second_ImageEditingActivity editor =
                Robolectric.buildActivity(Second_ImageEditingActivity.class).setup().get();
        editor.findViewById(R.id.text).performClick();
        IntentForResult req = lastRequest(editor);
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, req.intent).setup().get();
        ((EditText) text.findViewById(R.id.edittext)).setText("Hi");
        text.findViewById(R.id.editDone).performClick();
        idle();
        // The capture area is the first child of TextviewLinearr.
        View area = ((ViewGroup) text.findViewById(R.id.TextviewLinearr)).getChildAt(0);
        int w = area.getWidth(), h = area.getHeight();
        text.findViewById(R.id.done).performClick();
        Bitmap cached = FontLoader.cachedBitmap;
        // With no background colour, trimming shrinks the capture to the visible text, smaller
        // both ways; opacity was not changed, so alpha stays at 255.
        assertTrue(cached.getWidth() < w && cached.getHeight() < h);
        assertEquals(255, maxAlpha(cached));

        // Unlike the collage test, this passes through the result code and intent the text screen
        // actually set.
        shadowOf(editor).receiveResult(req.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        ViewGroup layer = editor.findViewById(R.id.fl_sticker);
        assertEquals(1, layer.getChildCount());
        assertSame(layer.getChildAt(0), Second_ImageEditingActivity.activeSticker);
    }

    @Test
    public void addTextRefusesEmptyTextAndCloseCancels() {
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        text.findViewById(R.id.done).performClick();
        // With no text, done shows a toast and keeps the screen open.
        assertEquals("Please enter Text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        text.findViewById(R.id.close).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        // Closing leaves the cached bitmap as clearStatics set it, null.
        assertNull(FontLoader.cachedBitmap);
    }

    @Test
    public void trimTransparentCropsToInclusiveBoundsOfVisiblePixels() {
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        Bitmap b = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap trims to null.
        assertNull(text.trimTransparent(b));
        // Alpha 1 already counts as visible. Worked: the bounds are x 3..7 and y 2..5 inclusive,
        // giving 5x4, and the red pixel lands at (7-3, 5-2) = (4,3).
        b.setPixel(3, 2, 0x01000000);
        b.setPixel(7, 5, Color.RED);
        Bitmap t = text.trimTransparent(b);
        assertEquals(5, t.getWidth());
        assertEquals(4, t.getHeight());
        assertEquals(Color.RED, t.getPixel(4, 3));
    }

    /**
     * Both add-text buttons start AddTextActivity for result with request code 111.
     */
    private static IntentForResult lastRequest(Activity a) {
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(111, req.requestCode);
        assertEquals(AddTextActivity.class.getName(), req.intent.getComponent().getClassName());
        return req;
    }

    /**
     * Idling first lets the strip lay out its items before one is read.
     */
    private static StickerView addEmoji(HorizontalListView strip, ViewGroup canvas, int index) {
        idle();
        View item = strip.getChildAt(index);
        // The child's left minus the strip's scroll gives the item centre in the strip's own touch
        // coordinates.
        tap(strip, item.getLeft() - strip.getScrollX() + item.getWidth() / 2f, item.getHeight() / 2f);
        // A new sticker is appended as the frame's last child.
        StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        assertSame(sticker, FreeGridActivity.currentSticker);
        idle();
        return sticker;
    }

    /** Taps a panel button and checks that only its panel shows. */
    private static void panel(Activity a, int button, int shown) {
        a.findViewById(button).performClick();
        idle();
        for (int id : new int[]{R.id.textfontLL, R.id.textcolorLL, R.id.textbgLL, R.id.textureLL,
                R.id.textopacityLL, R.id.textsizeLL}) {
            assertEquals(a.getResources().getResourceEntryName(id), id == shown ? View.VISIBLE : View.GONE,
                    a.findViewById(id).getVisibility());
        }
    }

    private static void pick(Activity a, int button, int shown, int list, int index) {
        panel(a, button, shown);
        HorizontalListView items = a.findViewById(list);
        // The index is passed as both position and id.
        items.performItemClick(items.getChildAt(index), index, index);
        idle();
        // Only the picked item gets a highlight background; item 1 is checked instead when item 0
        // is the one picked.
        assertNotNull(items.getChildAt(index).getBackground());
        assertNull(items.getChildAt(index == 0 ? 1 : 0).getBackground());
    }

    private static void tap(View v, float x, float y) {
        touch(v, ACTION_DOWN, x, y);
        touch(v, ACTION_UP, x, y);
        idle();
    }

    /** Draws v and returns {minX, minY, maxX, maxY, count} of the pixels of the given colour. */
    private static int[] box(View v, int colour) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Minimums start at MAX_VALUE and maximums at -1; when nothing matches, the count is 0 and
        // the bounds keep these starting values.
        int[] r = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1, 0};
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y), red = Color.red(p), g = Color.green(p), blue = Color.blue(p);
                // Only pixels with alpha above 200 count, then each colour class applies its own
                // thresholds on red, green and blue.
                boolean hit = Color.alpha(p) > 200 && (colour == RED ? red > 200 && g < 120 && blue < 120
                        : colour == YELLOW ? red > 200 && g > 150 && blue < 110 : red < 80 && g > 200 && blue < 80);
                if (hit) {
                    r[0] = Math.min(r[0], x);
                    r[1] = Math.min(r[1], y);
                    r[2] = Math.max(r[2], x);
                    r[3] = Math.max(r[3], y);
                    r[4]++;
                }
            }
        }
        return r;
    }

    private static void assertSize(int[] box, int w, int h) {
        // Width is inclusive, max - min + 1, with a 4px tolerance for edge antialiasing.
        assertEquals(w, box[2] - box[0] + 1, 4);
        assertEquals(h, box[3] - box[1] + 1, 4);
    }

    private static int maxAlpha(Bitmap b) {
        int max = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                max = Math.max(max, Color.alpha(b.getPixel(x, y)));
            }
        }
        return max;
    }

    private static void idle() {
        // Advances the main looper's clock by a second, so work posted with a delay of up to a
        // second also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
