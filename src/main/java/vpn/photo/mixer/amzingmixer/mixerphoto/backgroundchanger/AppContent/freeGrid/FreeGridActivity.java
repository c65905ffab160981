package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import adapter.StickerAdapter;
import sticker.DeselectListener;
import sticker.StickerView;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.AddTextActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.BitmapEffects;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.FontLoader;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.HorizontalListView;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.Second_ImageEditingActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;

@SuppressLint("NewApi")
public class FreeGridActivity extends Activity implements OnClickListener {
    /**
     * Saves the canvas in the background and, when shareAfterSave is true, offers the saved JPEG
     * to a share chooser after the save finishes; a progress dialog stays up from onPreExecute to
     * onPostExecute.
     */
    private class SaveShareTask extends AsyncTask<Void, Void, Bitmap> {
        ProgressDialog progressDialog;
        boolean shareAfterSave;

        public SaveShareTask(boolean shareAfterSave) {
            this.shareAfterSave = shareAfterSave;
        }

        @Override
        @SuppressLint("WrongThread")
        protected Bitmap doInBackground(Void... unused) {
            // saveImage can show a Toast from this worker thread, and Toast.makeText needs a
            // Looper on the calling thread, so one is prepared if the thread has none.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // All the work happens inside saveImage, including the JPEG write and the start of the
            // next screen. The task returns null, so onPostExecute gets no bitmap and reads
            // savedFile instead.
            FreeGridActivity.this.saveImage();
            return null;
        }

        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(Bitmap bitmap) {
            this.progressDialog.dismiss();
            if (this.shareAfterSave) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // savedFile is assigned at the start of saveImage, which has returned by now, so
                // this Uri points at the path of the file just written.
                Uri uri = Uri.fromFile(new File(FreeGridActivity.this.savedFile.getAbsolutePath()));
                share.setType("image/jpg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                FreeGridActivity.this.startActivity(Intent.createChooser(share, "Share Image"));
            }
        }

        /**
         * The dialog is created here on the UI thread, and onPostExecute dismisses this same
         * instance.
         */
        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(FreeGridActivity.this);
            this.progressDialog.show();
        }
    }

    /**
     * Static listener that takes edit mode off whichever sticker is current. The touch listeners
     * in onCreate and the sticker tab call it, and it does nothing while currentSticker is null.
     */
    public static DeselectListener stickerDeselector = new DeselectListener() {
        @Override
        public void onDeselect() {
            if (FreeGridActivity.currentSticker != null) {
                FreeGridActivity.currentSticker.setInEdit(false);
            }
        }
    };
    HorizontalListView stickerList;
    private ArrayList<Integer> stickerIds;
    StickerAdapter stickerAdapter;
    /**
     * Static, so the sticker in edit mode is shared across instances; setCurrentSticker and the
     * onSelect callbacks clear the old sticker's edit flag before setting the new one's.
     */
    public static StickerView currentSticker;
    /**
     * Stacking order for picked stickers and text stickers alike: onRaise moves a sticker to the
     * end and onRemove drops it.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Layer (fl_main) that receives picked stickers; its touch listener consumes touches and
     * deselects the current sticker.
     */
    FrameLayout touchLayer;
    /**
     * Layer (mainfram) that receives text stickers from request 111; touches on it also deselect.
     */
    FrameLayout frameLayout;
    SeekBar opacitySeek;
    /**
     * Canvas layout (fd_mainlayout, the same view as mainLayout): captured when saving, faded by
     * the seek bar and given effect backgrounds.
     */
    FrameLayout canvasLayout;
    LinearLayout toolbarLayout;
    LinearLayout bottomMenuLayout;
    LinearLayout subMenuLayout;
    Animation openMenuAnim;
    /**
     * True once a tab has started opening the thumbnail panel; onBackPressed then closes the panel
     * instead of leaving, and clears the flag.
     */
    boolean panelOpen;
    Animation closeMenuAnim;
    LinearLayout bottomLayout;
    HorizontalScrollView thumbScroll;
    /**
     * Thumbnail container that holds the current selection frame as its last child. The click
     * listeners remove that child before they mark the newly tapped thumbnail.
     */
    ViewGroup selectionParent;
    /**
     * View holding the grid images. onActivityResult rebuilds its contents, and the filter task
     * reads its selected image.
     */
    public PhotoSortrView photoView;
    /**
     * Handles for the three strip loaders, kept so onBackPressed can cancel them. Each loader also
     * polls its own field's isCancelled, so the field must be assigned before execute.
     */
    private EffectLoadTask effectTask;
    private FrameLoadTask frameTask;
    private FilterLoadTask filterTask;
    Button closeButton;
    ImageView galleryBtn;
    Intent pickIntent;
    ImageView filterBtn;
    ImageView saveBtn;
    ImageView backgroundBtn;
    ImageView frameBtn;
    ImageView stickerBtn;
    ImageView addTextBtn;
    ImageView backButton;
    FrameLayout mainLayout;
    TextView tabText1;
    TextView tabText2;
    TextView tabText3;
    TextView tabText4;
    TextView tabText5;
    TextView tabText6;
    /**
     * ARGB colours for the picker dialog, one grid cell per entry in array order; the tapped
     * cell's index selects the colour.
     */
    final int[] colorPalette = new int[]{-1, -4144960, -8355712, -16777216, -16192, -40864, -65536, -8388608, -8000, -20384, -32768, -8372224, -64, -160, -256, -8355840, -2031680, -5177504, -8323328, -12550144, -4128832, -10420384, -16711936, -16744448, -4128800, -10420304, -16711808, -16744384, -4128769, -10420225, -16711681, -16744320, -4136705, -10440449, -16744193, -16759680, -4144897, -10460929, -16776961, -16777088, -2047745, -5218049, -8388353, -12582784, -16129, -40705, -65281, -8388480, -16160, -40784, -65408, -8388544};
    /**
     * Display height in pixels, read in onCreate. Thumbnail sizes, selection-frame size, effect
     * inset and thumbnail padding are all derived from it.
     */
    int screenHeight;
    DisplayMetrics displayMetrics;
    /**
     * Asset file names for the strip that loaded last: EffectLoadTask fills it from effects and
     * FrameLoadTask from free_frames. Thumbnail tags index into it, so a click resolves against
     * whichever list was loaded most recently.
     */
    String[] frameNames;
    /**
     * Absolute path of the last JPEG started by saveImage, held statically so it outlives this
     * activity instance.
     */
    public static String savedPath;
    /**
     * Parallel to bitmaps: entry i is the drawable that came with bitmap i when the grid was
     * rebuilt, or null for a newly picked photo.
     */
    ArrayList<Drawable> drawables = new ArrayList<>();
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * File of the latest save; notifyMediaScan and the share step read it.
     */
    File savedFile;
    LayoutInflater inflater;
    View actionPopupView;
    View flashPopupView;
    Button terminateButton;
    TextView messageText;
    Button removeButton;
    Button editButton;
    View colorPickerView;
    View galleryPopupView;
    Gallery galleryView;

    /**
     * Moves edit mode to newSticker by clearing the previous current sticker first. newSticker
     * must not be null, because its setInEdit is called without a check.
     */
    private void setCurrentSticker(StickerView newSticker) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = newSticker;
        currentSticker.setInEdit(true);
    }

    /**
     * Returns a new ARGB_8888 bitmap of src clipped to a rectangle with corner radius round. A
     * black rounded rectangle is drawn on a transparent canvas, then src is drawn over it. Both
     * callers pass 0, so the shape is the full rectangle and the result is a plain ARGB_8888 copy
     * of src.
     */
    private Bitmap roundCorners(Bitmap src, int round) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        RectF rectF = new RectF(rect);
        float roundPixels = (float) round;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);
        // SRC_IN keeps src pixels only where the black shape was painted. The shape's colour is
        // discarded, and only its alpha coverage decides which pixels survive.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return result;
    }

    /**
     * Binds the tab buttons and menu containers, routes their clicks to onClick and inflates the
     * popup layouts, then opens the photo picker. onCreate must assign the tab texts before this
     * runs, because onClick uses them.
     */
    @SuppressLint({"WrongConstant"})
    private void initViews() {
        this.openMenuAnim = AnimationUtils.loadAnimation(this, R.anim.open_menu);
        this.closeMenuAnim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
        this.filterBtn = findViewById(R.id.filter_btn);

        this.closeButton = findViewById(R.id.btnClose);
        this.bottomLayout = findViewById(R.id.ll_bottom);
        this.toolbarLayout = findViewById(R.id.ll_h1);
        this.bottomMenuLayout = findViewById(R.id.lay_ex1);
        this.subMenuLayout = findViewById(R.id.lay_ex);
        this.thumbScroll = findViewById(R.id.horizontalScrollView1);
        this.photoView = findViewById(R.id.app);
        this.canvasLayout = findViewById(R.id.fd_mainlayout);
        this.saveBtn = findViewById(R.id.SaveImage);
        this.frameBtn = findViewById(R.id.backgroud);
        this.backgroundBtn = findViewById(R.id.background_btn);
        this.stickerBtn = findViewById(R.id.ivsticker);
        this.addTextBtn = findViewById(R.id.addtext);
        this.backgroundBtn.setOnClickListener(this);
        this.addTextBtn.setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        this.saveBtn.setOnClickListener(this);
        this.frameBtn.setOnClickListener(this);
        this.stickerBtn.setOnClickListener(this);
        this.galleryBtn = findViewById(R.id.ImageLoad);
        this.galleryBtn.setOnClickListener(this);
        this.filterBtn.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.actionPopupView = this.inflater.inflate(R.layout.image_action_popup, null);
        this.removeButton = this.actionPopupView.findViewById(R.id.btn_remove);
        this.editButton = this.actionPopupView.findViewById(R.id.btn_edit);
        this.flashPopupView = this.inflater.inflate(R.layout.message_flash_popup, null);
        this.messageText = this.flashPopupView.findViewById(R.id.txt_msg);
        this.terminateButton = this.flashPopupView.findViewById(R.id.btn_terminate);
        this.galleryPopupView = this.inflater.inflate(R.layout.main_filter_gallery_popup, null);
        this.galleryView = this.galleryPopupView.findViewById(R.id.gallery);
        // The picker opens as soon as the screen is built. Its paths come back in onActivityResult
        // under request code 200, the same code the gallery tab uses.
        this.pickIntent = new Intent("ACTION_MULTIPLE_PICK");
        startActivityForResult(this.pickIntent, 200);
    }

    /**
     * Renders the canvas layout through its drawing cache and returns a copy. The copy is taken
     * before caching is turned off, so the returned bitmap does not depend on the view's cache.
     */
    private Bitmap captureLayout() {
        this.canvasLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(this.canvasLayout.getDrawingCache());
        this.canvasLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Fills the horizontal sticker list with fixed drawable ids. Each tap creates a new
     * StickerView on the touch layer from the tapped id, so repeated taps add more stickers and
     * replace none.
     */
    private void initStickers() {
        this.stickerList = findViewById(R.id.hlv_sticker);
        this.stickerIds = new ArrayList<>();
        this.stickerIds.add(R.drawable.s_emoji_1);
        this.stickerIds.add(R.drawable.s_emoji_2);
        this.stickerIds.add(R.drawable.s_emoji_3);
        this.stickerIds.add(R.drawable.s_emoji_4);
        this.stickerIds.add(R.drawable.s_emoji_5);
        this.stickerIds.add(R.drawable.s_emoji_6);
        this.stickerIds.add(R.drawable.s_emoji_9);
        this.stickerIds.add(R.drawable.s_emoji_10);
        this.stickerIds.add(R.drawable.s_emoji_11);
        this.stickerIds.add(R.drawable.s_emoji_12);
        this.stickerIds.add(R.drawable.s_emoji_13);
        this.stickerIds.add(R.drawable.s_emoji_14);
        this.stickerIds.add(R.drawable.s_emoji_15);
        this.stickerIds.add(R.drawable.s_emoji_16);
        this.stickerIds.add(R.drawable.s_emoji_17);
        this.stickerIds.add(R.drawable.s_emoji_18);
        this.stickerIds.add(R.drawable.s_emoji_19);
        this.stickerIds.add(R.drawable.s_emoji_20);
        this.stickerAdapter = new StickerAdapter(this, this.stickerIds);
        this.stickerList.setAdapter(this.stickerAdapter);
        this.stickerList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                final StickerView stc = new StickerView(FreeGridActivity.this);
                // position indexes stickerIds directly, which works because the adapter was built
                // from this same list.
                stc.setBitmap(BitmapFactory.decodeResource(FreeGridActivity.this.getResources(), FreeGridActivity.this.stickerIds.get(position)));
                stc.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onRemove() {
                        // Removal drops the sticker from both the order list and touchLayer, the
                        // parent it is added to below.
                        FreeGridActivity.this.stickerViews.remove(stc);
                        FreeGridActivity.this.touchLayer.removeView(stc);
                    }

                    @Override
                    public void onSelect(StickerView view) {
                        FreeGridActivity.currentSticker.setInEdit(false);
                        FreeGridActivity.currentSticker = view;
                        FreeGridActivity.currentSticker.setInEdit(true);
                    }

                    @Override
                    public void onRaise(StickerView view) {
                        // Moves the raised sticker to the end of stickerViews unless it is already
                        // last. Example: [a, b, c] with a raised gives index 0, which is not 2, so
                        // a is removed and appended, giving [b, c, a].
                        int i = FreeGridActivity.this.stickerViews.indexOf(view);
                        if (i != FreeGridActivity.this.stickerViews.size() - 1) {
                            StickerView raised = (StickerView) FreeGridActivity.this.stickerViews.remove(i);
                            FreeGridActivity.this.stickerViews.add(FreeGridActivity.this.stickerViews.size(), raised);
                        }
                    }
                });
                FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stc.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                // Added to touchLayer with par as its layout, then recorded and made current, so
                // it opens in edit mode and any previous sticker leaves edit mode.
                FreeGridActivity.this.touchLayer.addView(stc, par);
                FreeGridActivity.this.stickerViews.add(stc);
                FreeGridActivity.this.setCurrentSticker(stc);
            }
        });
    }

    /**
     * Scales every pixel's alpha in bm by alpha/255 and returns the result. A mutable bm is
     * changed in place and returned; otherwise a mutable ARGB_8888 copy is changed. The fill
     * colour has RGB zero and alpha in its top byte, and DST_IN keeps the destination weighted by
     * that alpha.
     */
    public Bitmap applyAlphaMask(Bitmap bm, int alpha) {
        Bitmap masked;
        if (bm.isMutable()) {
            masked = bm;
        } else {
            masked = bm.copy(Config.ARGB_8888, true);
        }
        // Masking with 16777215 (0xFFFFFF) and shifting left by 24 leaves only the low eight bits
        // of alpha in the top byte. Example: alpha 128 gives 0x80000000, so each pixel keeps about
        // half its alpha; 255 leaves pixels unchanged; 256 shifts out entirely and gives 0,
        // clearing the bitmap.
        new Canvas(masked).drawColor((16777215 & alpha) << 24, Mode.DST_IN);
        return masked;
    }

    /**
     * Tells the media scanner about the new JPEG. API 13 and older get a media-mounted broadcast
     * for the whole external storage root. Newer versions scan only savedFile, so savedFile must
     * be set first.
     */
    public void notifyMediaScan() {
        Intent intent;
        if (Build.VERSION.SDK_INT <= 13) {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(this.savedFile));
        }
        sendBroadcast(intent);
    }

    /**
     * Replaces the bitmap in photoView with a filtered result; the filter task calls this on the
     * UI thread from onPostExecute.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        this.photoView.setBitmap(bitmap);
    }

    /**
     * Sets the frame relative layout's background from an asset in free_frames. If the asset
     * cannot be opened, the stack trace is printed and the background is left as it was.
     */
    public void setFrameBackground(String fullPath) {
        try {
            ((RelativeLayout) findViewById(R.id.rl_frame)).setBackgroundDrawable(loadFrameDrawable(fullPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens free_frames/frameName from the assets, decodes it at full size and wraps it in a
     * BitmapDrawable. The try-with-resources closes the stream even if decoding throws. For data
     * that cannot be decoded, decodeStream returns null, and the drawable then has no bitmap.
     */
    public Drawable loadFrameDrawable(String frameName) throws IOException {
        try (InputStream in = new BufferedInputStream(getResources().getAssets().open("free_frames/" + frameName))) {
            return new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in));
        }
    }

    /**
     * Writes the canvas layout as a JPEG at quality 90 to PhotoMixer/Image-<millis>.jpg under
     * external storage, then opens Second_ImageEditingActivity and starts a media scan.
     * SaveShareTask runs it on a worker thread.
     */
    @SuppressLint({"WrongConstant"})
    public void saveImage() {
        // savedFile and savedPath are set before any I/O, so they hold the new path even if the
        // write below fails.
        this.savedFile = new File(Environment.getExternalStorageDirectory() + "/PhotoMixer" + "/Image-" + System.currentTimeMillis() + ".jpg");
        File newFile = new File(Environment.getExternalStorageDirectory() + "/PhotoMixer");
        savedPath = String.valueOf(this.savedFile);
        // mkdirs creates PhotoMixer and any missing parents. Its result is not checked, so a
        // failure surfaces as an IOException from createNewFile below.
        if (!newFile.exists()) {
            newFile.mkdirs();
        }
        try {
            this.savedFile.createNewFile();
            try (FileOutputStream out = new FileOutputStream(this.savedFile)) {
                // Try-with-resources closes the stream before the next screen is started, so the
                // file is complete when Second_ImageEditingActivity opens.
                captureLayout().compress(CompressFormat.JPEG, 90, out);
            }
            // The next screen and the scan run only after a successful write; on an IOException
            // only the Toast appears.
            startActivity(new Intent(this, Second_ImageEditingActivity.class));
            notifyMediaScan();
        } catch (IOException e) {
            Toast.makeText(this, "Error ...try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles two results: 111 turns the text bitmap into a new sticker on frameLayout, and 200
     * rebuilds the photo grid from the earlier images plus the newly picked paths. Results other
     * than RESULT_OK are ignored for both.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 returns from AddTextActivity with the rendered text in
        // FontLoader.cachedBitmap. Only RESULT_OK is handled.
        if (resultCode == RESULT_OK && requestCode == 111) {
            final StickerView stc = new StickerView(this);
            // The alpha mask may change FontLoader.cachedBitmap in place, and the doubled copy
            // then replaces it, so the shared cache ends up holding the faded, enlarged bitmap.
            FontLoader.cachedBitmap = applyAlphaMask(FontLoader.cachedBitmap, FontLoader.defaultAlpha);
            // Doubles both sides with filtering off, so pixels are duplicated, not smoothed.
            // Example: a 150×40 text bitmap becomes 300×80.
            FontLoader.cachedBitmap = Bitmap.createScaledBitmap(FontLoader.cachedBitmap, FontLoader.cachedBitmap.getWidth() * 2, FontLoader.cachedBitmap.getHeight() * 2, false);
            stc.setBitmap(FontLoader.cachedBitmap);
            stc.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onRemove() {
                    FreeGridActivity.this.stickerViews.remove(stc);
                    // Text stickers live in frameLayout, not touchLayer, so removal uses the
                    // parent they are added to at the end of this block.
                    FreeGridActivity.this.frameLayout.removeView(stc);
                }

                @Override
                public void onSelect(StickerView view) {
                    FreeGridActivity.currentSticker.setInEdit(false);
                    FreeGridActivity.currentSticker = view;
                    FreeGridActivity.currentSticker.setInEdit(true);
                }

                @Override
                public void onRaise(StickerView view) {
                    int i = FreeGridActivity.this.stickerViews.indexOf(view);
                    if (i != FreeGridActivity.this.stickerViews.size() - 1) {
                        StickerView raised = (StickerView) FreeGridActivity.this.stickerViews.remove(i);
                        FreeGridActivity.this.stickerViews.add(FreeGridActivity.this.stickerViews.size(), raised);
                    }
                }
            });
            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            stc.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            this.frameLayout.addView(stc, par);
            this.stickerViews.add(stc);
            setCurrentSticker(stc);
        }
        // data must be non-null and carry an all_path string array here; each entry is a file path
        // that BitmapLoader decodes.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            String[] paths = data.getStringArrayExtra("all_path");
            // The current grid images are copied out and then cleared from photoView. Re-adding
            // them all below keeps the earlier picks and lets addImage lay out every image with
            // the new total count.
            this.bitmaps.clear();
            this.drawables.clear();
            for (int i = 0; i < this.photoView.getImages().size(); i++) {
                this.bitmaps.add(this.photoView.getImages().get(i).getBitmap());
                this.drawables.add(this.photoView.getImages().get(i).drawable);
            }
            this.photoView.clearImages();
            // At most nine images fit in the grid
            for (String path : paths) {
                // Images are added until the combined count reaches nine, and each path after that
                // is skipped with a toast. Example: 7 existing plus 4 picked adds 2, skips 2 and
                // shows two toasts, leaving 9 images.
                if (this.bitmaps.size() < 9) {
                    this.bitmaps.add(BitmapLoader.decodeSampled(new File(path)));
                    // A null drawable marks a freshly picked photo and keeps drawables the same
                    // length as bitmaps, so index i2 below lines up in both lists.
                    this.drawables.add(null);
                } else {
                    this.galleryBtn.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Capacity Overflow!", 2000).show();
                }
            }
            for (int i2 = 0; i2 < this.bitmaps.size(); i2++) {
                try {
                    // Each call gets the final count, bitmaps.size(), and the matching drawable.
                    // An exception from one image is swallowed, so the remaining images are still
                    // added.
                    this.photoView.addImage(this, this.bitmaps.get(i2), R.drawable.bg_photo_edit, this.bitmaps.size(), this.drawables.get(i2));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * While the thumbnail panel is open, back cancels any strip loaders and animates the panel
     * closed instead of leaving; otherwise the default back behaviour applies.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        if (this.panelOpen) {
            if (this.filterTask != null) {
                // Cancelling only sets the flag each loader checks per item, so thumbnails already
                // posted to the UI thread may still be added.
                this.filterTask.cancel(true);
            }
            if (this.effectTask != null) {
                this.effectTask.cancel(true);
            }
            if (this.frameTask != null) {
                this.frameTask.cancel(true);
            }
            // The listener is set before the animation starts, so menuCloseListener runs when it
            // ends. closeMenuAnim is shared with the opening path, which sets menuOpenListener on
            // it.
            this.closeMenuAnim.setAnimationListener(this.menuCloseListener);
            // GONE and VISIBLE are swapped before the close animation, and menuCloseListener
            // finishes restoring the bottom bar.
            this.subMenuLayout.setVisibility(View.GONE);
            this.bottomMenuLayout.setVisibility(View.VISIBLE);
            this.thumbScroll.startAnimation(this.closeMenuAnim);
            this.panelOpen = false;
            return;
        }
        super.onBackPressed();
    }

    /**
     * Applies the tapped effect: marks the thumbnail with a selection frame, then sets the canvas
     * layout's background to the effect image painted through a clamped shader into a rectangle
     * inset by padding.
     */
    View.OnClickListener effectClickListener = new View.OnClickListener() {
        int padding;

        @Override
        public void onClick(View v) {
            // The inset grows with screen height: 13 below 490 pixels, 17 below 1000, and 20
            // otherwise.
            if (FreeGridActivity.this.screenHeight < 490) {
                this.padding = 13;
            } else if (FreeGridActivity.this.screenHeight < 1000) {
                this.padding = 17;
            } else {
                this.padding = 20;
            }
            // The previous selection frame is the last child of its container, so removing the
            // last child takes off the old mark before a new one is added.
            if (FreeGridActivity.this.selectionParent != null) {
                FreeGridActivity.this.selectionParent.removeViewAt(FreeGridActivity.this.selectionParent.getChildCount() - 1);
            }
            // The selection frame's side matches the loaders' thumbnail sizes: 50, 80 or 130
            // pixels by the same height thresholds. Example: a screen 1280 pixels tall gives 130.
            int size = FreeGridActivity.this.screenHeight < 490 ? 50 : FreeGridActivity.this.screenHeight < 1000 ? 80 : 130;
            ImageView selectFrame = new ImageView(FreeGridActivity.this.getApplicationContext());
            selectFrame.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
            selectFrame.setImageResource(R.drawable.selectframe_images);
            ViewGroup vg = (ViewGroup) v.getParent();
            vg.addView(selectFrame);
            FreeGridActivity.this.selectionParent = vg;
            try {
                // The tag is the Integer index set by EffectLoadTask. Turning it into a string and
                // parsing it back yields the same int, which indexes frameNames. A non-numeric tag
                // is caught as NumberFormatException and leaves the background unchanged.
                InputStream effectStream = FreeGridActivity.this.getAssets().open("effects/" + FreeGridActivity.this.frameNames[Integer.parseInt(String.valueOf(v.getTag()))]);
                Bitmap effectBitmap = BitmapFactory.decodeStream(effectStream);
                effectStream.close();
                Log.d("main", "frame w: " + FreeGridActivity.this.canvasLayout.getWidth() + "   " + FreeGridActivity.this.canvasLayout.getHeight());
                // The overlay matches the canvas layout's current size, so the layout must already
                // be measured; createBitmap throws on a zero width or height.
                Bitmap overlayBitmap = Bitmap.createBitmap(FreeGridActivity.this.canvasLayout.getWidth(), FreeGridActivity.this.canvasLayout.getHeight(), Config.ARGB_8888);
                Canvas canvas = new Canvas(overlayBitmap);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setStyle(Style.FILL);
                // The shader is not scaled, so the effect image keeps its own size, anchored at
                // the overlay's top-left corner, and CLAMP repeats its edge pixels over any area
                // beyond it.
                BitmapShader shader = new BitmapShader(effectBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                // Only the inset rectangle is painted, which leaves a transparent border of
                // padding pixels on every side. Example: a 720×1000 layout with padding 17 is
                // filled from (17,17) to (703,983).
                canvas.drawRect(new Rect(this.padding, this.padding, FreeGridActivity.this.canvasLayout.getWidth() - this.padding, FreeGridActivity.this.canvasLayout.getHeight() - this.padding), paint);
                FreeGridActivity.this.canvasLayout.setBackgroundDrawable(new BitmapDrawable(overlayBitmap));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    };

    /**
     * Lists the effects assets, decodes each into a square thumbnail on the worker thread and
     * posts its view to the toolbar strip. effectIndex counts posted items on the UI thread and
     * becomes each thumbnail's tag.
     */
    class EffectLoadTask extends AsyncTask<Void, Void, Void> {
        int effectIndex = 0;
        int thumbSize = 100;

        EffectLoadTask() {
        }

        @Override
        @SuppressLint("WrongThread")
        protected Void doInBackground(Void... params) {
            try {
                // Overwrites the shared frameNames, so effect clicks index the effects list only
                // while it is the most recently loaded list.
                FreeGridActivity.this.frameNames = FreeGridActivity.this.getAssets().list("effects");
                Bitmap overlay = BitmapFactory.decodeResource(FreeGridActivity.this.getResources(), R.drawable.transparent_image);
                // Thumbnail size depends on the screen height
                if (FreeGridActivity.this.screenHeight < 490) {
                    this.thumbSize = 50;
                } else if (FreeGridActivity.this.screenHeight < 1000) {
                    this.thumbSize = 80;
                } else {
                    this.thumbSize = 130;
                }
                for (final String frameName : FreeGridActivity.this.frameNames) {
                    // Checked on each item, so a cancel from onBackPressed stops the loop at the
                    // next asset. effectTask must already hold this task when execute is called.
                    if (!FreeGridActivity.this.effectTask.isCancelled()) {
                        final RelativeLayout view = new RelativeLayout(FreeGridActivity.this.getApplicationContext());
                        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        view.setGravity(Gravity.CENTER);
                        final ImageView thumbView = new ImageView(FreeGridActivity.this.getApplicationContext());
                        final ImageView overlayView = new ImageView(FreeGridActivity.this.getApplicationContext());
                        Log.d("asd", frameName);
                        InputStream is = FreeGridActivity.this.getAssets().open("effects/" + frameName);
                        // extractThumbnail centre-crops the full-size decode and scales it to
                        // thumbSize × thumbSize.
                        final Bitmap thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(is), this.thumbSize, this.thumbSize);
                        is.close();
                        // Attaching and tagging happen on the UI thread. runOnUiThread from this
                        // worker posts in order, so the counter-based tags follow the order of
                        // frameNames.
                        FreeGridActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                thumbView.setLayoutParams(new RelativeLayout.LayoutParams(EffectLoadTask.this.thumbSize, EffectLoadTask.this.thumbSize));
                                overlayView.setLayoutParams(new RelativeLayout.LayoutParams(EffectLoadTask.this.thumbSize, EffectLoadTask.this.thumbSize));
                                thumbView.setScaleType(ScaleType.FIT_XY);
                                overlayView.setScaleType(ScaleType.FIT_XY);
                                thumbView.setImageBitmap(FreeGridActivity.this.roundCorners(thumb, 0));
                                overlayView.setImageBitmap(overlay);
                                // Padding scales with screen height over 1280 using integer
                                // division. Example: 1920 gives 12 and 800 gives 5.
                                int padding = (FreeGridActivity.this.screenHeight * 8) / 1280;
                                thumbView.setPadding(padding, padding, padding, padding);
                                overlayView.setPadding(padding, padding, padding, padding);
                                view.addView(thumbView);
                                view.addView(overlayView);
                                // The tag is read before the increment, so the first thumbnail
                                // gets 0, the next 1, and so on.
                                thumbView.setTag(EffectLoadTask.this.effectIndex);
                                thumbView.setOnClickListener(FreeGridActivity.this.effectClickListener);
                                EffectLoadTask.this.effectIndex++;
                                FreeGridActivity.this.toolbarLayout.addView(view);
                            }
                        });
                    }
                }
            } catch (IOException e) {
            }
            return null;
        }
    }

    /**
     * Applies the tapped frame: moves the selection mark to this thumbnail, then sets the frame
     * layout's background from the free_frames asset named at the tag's index in frameNames.
     */
    OnClickListener frameClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FreeGridActivity.this.selectionParent != null) {
                FreeGridActivity.this.selectionParent.removeViewAt(FreeGridActivity.this.selectionParent.getChildCount() - 1);
            }
            int size = FreeGridActivity.this.screenHeight < 490 ? 50 : FreeGridActivity.this.screenHeight < 1000 ? 80 : 130;
            ImageView selectFrame = new ImageView(FreeGridActivity.this.getApplicationContext());
            selectFrame.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
            selectFrame.setImageResource(R.drawable.selectframe_images);
            ViewGroup vg = (ViewGroup) v.getParent();
            vg.addView(selectFrame);
            FreeGridActivity.this.selectionParent = vg;
            // The tag is cast straight to Integer, matching the int set by FrameLoadTask.
            FreeGridActivity.this.setFrameBackground(FreeGridActivity.this.frameNames[(Integer) v.getTag()]);
        }
    };

    /**
     * Lists the free_frames assets, decodes each at one eighth size and posts a tagged thumbnail
     * per asset to the toolbar strip, in the same way as EffectLoadTask.
     */
    class FrameLoadTask extends AsyncTask<Void, Void, Void> {
        int itemIndex = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int thumbSize = 100;

        FrameLoadTask() {
        }

        @Override
        @SuppressLint("WrongThread")
        protected Void doInBackground(Void... params) {
            // inSampleSize 8 keeps one pixel in eight along each side. Example: a 1024×1024 frame
            // asset decodes to 128×128, using a sixty-fourth of the memory.
            this.options.inSampleSize = 8;
            try {
                // Replaces frameNames, so frame clicks resolve against free_frames only while it
                // is the list loaded last.
                FreeGridActivity.this.frameNames = FreeGridActivity.this.getAssets().list("free_frames");
                if (FreeGridActivity.this.screenHeight < 490) {
                    this.thumbSize = 50;
                } else if (FreeGridActivity.this.screenHeight < 1000) {
                    this.thumbSize = 80;
                } else {
                    this.thumbSize = 130;
                }
                for (final String frameName : FreeGridActivity.this.frameNames) {
                    if (!FreeGridActivity.this.frameTask.isCancelled()) {
                        final RelativeLayout view = new RelativeLayout(FreeGridActivity.this.getApplicationContext());
                        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        view.setGravity(Gravity.CENTER);
                        final ImageView iv = new ImageView(FreeGridActivity.this.getApplicationContext());
                        InputStream is = FreeGridActivity.this.getAssets().open("free_frames/" + frameName);
                        // The Rect only receives padding data from the decoder and is not used
                        // afterwards.
                        final Bitmap frame = BitmapFactory.decodeStream(is, new Rect(), this.options);
                        is.close();
                        FreeGridActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv.setLayoutParams(new RelativeLayout.LayoutParams(FrameLoadTask.this.thumbSize, FrameLoadTask.this.thumbSize));
                                iv.setScaleType(ScaleType.FIT_XY);
                                iv.setImageBitmap(frame);
                                int nPadding = (FreeGridActivity.this.screenHeight * 8) / 1280;
                                iv.setPadding(nPadding, nPadding, nPadding, nPadding);
                                view.addView(iv);
                                // Tags run 0, 1, 2 in posting order, and frameClickListener uses
                                // them to index frameNames.
                                iv.setTag(FrameLoadTask.this.itemIndex);
                                iv.setOnClickListener(FreeGridActivity.this.frameClickListener);
                                FrameLoadTask.this.itemIndex++;
                                FreeGridActivity.this.toolbarLayout.addView(view);
                            }
                        });
                    }
                }
            } catch (IOException e) {
            }
            return null;
        }
    }

    /**
     * First stage of opening the panel. When closeMenuAnim ends on the bottom bar, thumbScroll is
     * shown and slides in, and openMenuAnim is pointed at menuShownListener before subMenuLayout
     * starts it.
     */
    Animation.AnimationListener menuOpenListener = new Animation.AnimationListener() {
        @Override
        @SuppressLint({"WrongConstant"})
        public void onAnimationEnd(Animation animation) {
            FreeGridActivity.this.thumbScroll.setVisibility(View.VISIBLE);
            FreeGridActivity.this.thumbScroll.startAnimation(FreeGridActivity.this.openMenuAnim);
            FreeGridActivity.this.bottomLayout.setVisibility(View.VISIBLE);
            // openMenuAnim is shared with the closing path, which sets noopAnimationListener on
            // it, so the listener must be reset here before the sub-menu animation runs.
            FreeGridActivity.this.openMenuAnim.setAnimationListener(FreeGridActivity.this.menuShownListener);
            FreeGridActivity.this.subMenuLayout.startAnimation(FreeGridActivity.this.openMenuAnim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * Final stage of opening: when subMenuLayout's animation ends, the sub-menu stays visible and
     * the main bottom menu is hidden.
     */
    Animation.AnimationListener menuShownListener = new Animation.AnimationListener() {
        @Override
        @SuppressLint({"WrongConstant"})
        public void onAnimationEnd(Animation animation) {
            FreeGridActivity.this.subMenuLayout.setVisibility(View.VISIBLE);
            FreeGridActivity.this.bottomMenuLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * Runs when the closing animation on thumbScroll ends. It hides the strip, brings the bottom
     * bar back with openMenuAnim and swaps the two menus back.
     */
    Animation.AnimationListener menuCloseListener = new Animation.AnimationListener() {
        @Override
        @SuppressLint({"WrongConstant"})
        public void onAnimationEnd(Animation animation) {
            FreeGridActivity.this.thumbScroll.setVisibility(View.GONE);
            FreeGridActivity.this.bottomLayout.setVisibility(View.VISIBLE);
            // Without the no-op listener, the menuShownListener left over from opening would fire
            // at the end of this animation and hide the bottom menu again.
            FreeGridActivity.this.openMenuAnim.setAnimationListener(FreeGridActivity.this.noopAnimationListener);
            FreeGridActivity.this.bottomLayout.startAnimation(FreeGridActivity.this.openMenuAnim);
            FreeGridActivity.this.subMenuLayout.setVisibility(View.GONE);
            FreeGridActivity.this.bottomMenuLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * Last colour tapped in the colour dialog, as an ARGB int.
     */
    int selectedColor = -1;
    /**
     * Empty listener put on openMenuAnim when that animation is reused for closing, so no
     * opening-stage listener runs.
     */
    Animation.AnimationListener noopAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    /**
     * Applies the tapped filter to the photo selected in photoView. The selection mark moves to
     * the thumbnail, then a background task runs BitmapEffects with the tag as filter index, and
     * the result replaces the selected bitmap.
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (FreeGridActivity.this.selectionParent != null) {
                FreeGridActivity.this.selectionParent.removeViewAt(FreeGridActivity.this.selectionParent.getChildCount() - 1);
            }
            int size = FreeGridActivity.this.screenHeight < 490 ? 50 : FreeGridActivity.this.screenHeight < 1000 ? 80 : 130;
            ImageView selectFrame = new ImageView(FreeGridActivity.this.getApplicationContext());
            selectFrame.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
            selectFrame.setImageResource(R.drawable.selectframe_images);
            ViewGroup vg = (ViewGroup) v.getParent();
            vg.addView(selectFrame);
            FreeGridActivity.this.selectionParent = vg;
            // The progress dialog is shown in onPreExecute and dismissed in onPostExecute whatever
            // the outcome.
            new AsyncTask<Void, Void, Bitmap>() {
                ProgressDialog progressDialog;

                @Override
                @SuppressLint("WrongThread")
                protected Bitmap doInBackground(Void... params) {
                    // A Looper is prepared on the worker thread when none exists, the same setup
                    // SaveShareTask does before its work.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // With no selected image, or one without a bitmap, the task returns null, and
                    // onPostExecute reports that with a toast.
                    if( FreeGridActivity.this.photoView.getSelectedImage()==null)
                    {
                        return null;
                    }
                    Bitmap selectedBitmap = FreeGridActivity.this.photoView.getSelectedImage().getBitmap();


                    if (selectedBitmap != null) {
                        // The tag set by FilterLoadTask is the filter index, so thumbnail n
                        // applies filter n to the selected photo.
                        return new BitmapEffects(FreeGridActivity.this.getApplicationContext(), selectedBitmap).applyFilter((Integer) v.getTag());
                    }
                    return null;
                }

                @Override
                @SuppressLint({"WrongConstant"})
                protected void onPostExecute(Bitmap result) {

                    if(result==null)
                    {
                        Toast.makeText(FreeGridActivity.this,"Select any image First",Toast.LENGTH_LONG).show();

                    }
                    else {
                        FreeGridActivity.this.setPreviewBitmap(result);

                    }
                    this.progressDialog.dismiss();
                }

                @Override
                protected void onPreExecute() {
                    this.progressDialog = new ProgressDialog(FreeGridActivity.this);
                    this.progressDialog.show();
                }
            }.execute();
        }
    };

    /**
     * Builds 17 filter previews by running BitmapEffects on one sample drawable with indices 0 to
     * 16. The filtering itself runs inside the posted runnables on the UI thread.
     */
    class FilterLoadTask extends AsyncTask<Void, Void, Void> {

        int filterIndex;
        int tagIndex = 0;
        Bitmap filterThumb;
        BitmapEffects filterProcessor;
        int thumbSize = 100;
        /**
         * Computed when the task object is built, from the screen height at that moment. Example:
         * 1280 gives 10 and 1920 gives 15.
         */
        int padding = (FreeGridActivity.this.screenHeight * 10) / 1280;

        FilterLoadTask() {
        }

        @Override
        @SuppressLint("WrongThread")
        protected Void doInBackground(Void... unused) {
            final Bitmap border = BitmapFactory.decodeResource(FreeGridActivity.this.getResources(), R.drawable.thumb_border);
            if (FreeGridActivity.this.screenHeight < 490) {
                this.thumbSize = 50;
            } else if (FreeGridActivity.this.screenHeight < 1000) {
                this.thumbSize = 80;
            } else {
                this.thumbSize = 130;
            }
            int i = 0;
            // i runs from 0 to 16 whether or not the task is cancelled; once cancelled, the task
            // posts nothing further.
            while (i <= 16) {
                if (!FreeGridActivity.this.filterTask.isCancelled()) {
                    final RelativeLayout view = new RelativeLayout(FreeGridActivity.this.getApplicationContext());
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    view.setGravity(Gravity.CENTER);
                    final ImageView iv = new ImageView(FreeGridActivity.this.getApplicationContext());
                    final ImageView borderView = new ImageView(FreeGridActivity.this.getApplicationContext());
                    FreeGridActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            iv.setLayoutParams(new RelativeLayout.LayoutParams(FilterLoadTask.this.thumbSize, FilterLoadTask.this.thumbSize));
                            borderView.setLayoutParams(new RelativeLayout.LayoutParams(FilterLoadTask.this.thumbSize, FilterLoadTask.this.thumbSize));
                            iv.setScaleType(ScaleType.FIT_XY);
                            borderView.setScaleType(ScaleType.FIT_XY);
                            // filterIndex is read and advanced inside this runnable, and posted
                            // runnables run in order, so the previews use filters 0, 1, 2 and
                            // onward up to 16.
                            iv.setImageBitmap(FreeGridActivity.this.roundCorners(FilterLoadTask.this.filterProcessor.applyFilter(FilterLoadTask.this.filterIndex), 0));
                            borderView.setImageBitmap(border);
                            iv.setPadding(FilterLoadTask.this.padding, FilterLoadTask.this.padding, FilterLoadTask.this.padding, FilterLoadTask.this.padding);
                            borderView.setPadding(FilterLoadTask.this.padding, FilterLoadTask.this.padding, FilterLoadTask.this.padding, FilterLoadTask.this.padding);
                            view.addView(iv);
                            view.addView(borderView);
                            // tagIndex and filterIndex advance together, so each preview's tag
                            // equals the filter it shows.
                            iv.setTag(FilterLoadTask.this.tagIndex);
                            iv.setOnClickListener(FreeGridActivity.this.filterClickListener);
                            FilterLoadTask.this.tagIndex++;
                            FilterLoadTask.this.filterIndex++;
                            FreeGridActivity.this.toolbarLayout.addView(view);
                        }
                    });
                }
                i++;
            }
            return null;
        }

        /**
         * The sample bitmap and its BitmapEffects instance are built here on the UI thread before
         * doInBackground starts, because the posted runnables use filterProcessor.
         */
        @Override
        protected void onPreExecute() {
            this.filterThumb = BitmapFactory.decodeResource(FreeGridActivity.this.getResources(), R.drawable.filter_thumb);
            this.filterProcessor = new BitmapEffects(FreeGridActivity.this.getApplicationContext(), this.filterThumb);
            super.onPreExecute();
        }
    }

    /**
     * Routes the tab bar and buttons. Each tab colours its own label and icon black and the others
     * light gray; tv1 to tv6 belong to gallery, filter, frame (id backgroud), background, sticker
     * and add-text, in that order.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageLoad:

                this.tabText1.setTextColor(getResources().getColor(R.color.black));
                this.tabText2.setTextColor(getResources().getColor(R.color.light_gray));
                this.tabText3.setTextColor(getResources().getColor(R.color.light_gray));
                this.tabText4.setTextColor(getResources().getColor(R.color.light_gray));
                this.tabText5.setTextColor(getResources().getColor(R.color.light_gray));
                this.tabText6.setTextColor(getResources().getColor(R.color.light_gray));
                this.galleryBtn.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                this.filterBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                this.frameBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                this.backgroundBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                this.stickerBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                this.addTextBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                // If the sub-menu is showing, it is closed with the same animation sequence back
                // uses before the picker opens.
                if (this.subMenuLayout.isShown()) {
                    this.closeMenuAnim.setAnimationListener(this.menuCloseListener);
                    this.subMenuLayout.setVisibility(View.GONE);
                    this.bottomMenuLayout.setVisibility(View.VISIBLE);
                    this.thumbScroll.startAnimation(this.closeMenuAnim);
                }
                this.galleryBtn.setBackgroundResource(R.drawable.gallery_presed);
                this.filterBtn.setBackgroundResource(R.drawable.filter_unpresed);
                this.frameBtn.setBackgroundResource(R.drawable.frame_unpresed);
                this.backgroundBtn.setBackgroundResource(R.drawable.bg_unpresed);
                // Same request code as initViews, so the grid rebuild in onActivityResult handles
                // both.
                this.pickIntent = new Intent("ACTION_MULTIPLE_PICK");
                startActivityForResult(this.pickIntent, 200);
                return;

            case R.id.SaveImage:
                // false saves only; the share button below uses the same task with true.
                new SaveShareTask(false).execute();
                return;
            case R.id.addtext:
                tabText1.setTextColor(getResources().getColor(R.color.light_gray));
                tabText2.setTextColor(getResources().getColor(R.color.light_gray));
                tabText3.setTextColor(getResources().getColor(R.color.light_gray));
                tabText4.setTextColor(getResources().getColor(R.color.light_gray));
                tabText5.setTextColor(getResources().getColor(R.color.light_gray));
                tabText6.setTextColor(getResources().getColor(R.color.black));
                addTextBtn.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                frameBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                filterBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                galleryBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                backgroundBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                stickerBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                galleryBtn.setBackgroundResource(R.drawable.gallery_unpresed);
                filterBtn.setBackgroundResource(R.drawable.filter_unpresed);
                frameBtn.setBackgroundResource(R.drawable.frame_unpresed);
                backgroundBtn.setBackgroundResource(R.drawable.bg_unpresed);
                // panelOpen is set here although no panel animation starts, so the next back press
                // takes the closing branch and does not leave the screen.
                panelOpen = true;
                toolbarLayout.removeAllViews();
                // Result code 111 is handled in onActivityResult, which turns
                // FontLoader.cachedBitmap into a text sticker.
                startActivityForResult(new Intent(this, AddTextActivity.class), 111);
                return;


            case R.id.backgroud:
                tabText1.setTextColor(getResources().getColor(R.color.light_gray));
                tabText2.setTextColor(getResources().getColor(R.color.light_gray));
                tabText3.setTextColor(getResources().getColor(R.color.black));
                tabText4.setTextColor(getResources().getColor(R.color.light_gray));
                tabText5.setTextColor(getResources().getColor(R.color.light_gray));
                tabText6.setTextColor(getResources().getColor(R.color.light_gray));
                frameBtn.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                filterBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                galleryBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                backgroundBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                stickerBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                addTextBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                galleryBtn.setBackgroundResource(R.drawable.gallery_unpresed);
                filterBtn.setBackgroundResource(R.drawable.filter_unpresed);
                frameBtn.setBackgroundResource(R.drawable.frame_presed);
                backgroundBtn.setBackgroundResource(R.drawable.bg_unpresed);
                panelOpen = true;
                // The bottom bar animates out first. menuOpenListener then reveals the thumbnail
                // strip while FrameLoadTask fills toolbarLayout, which is emptied just below.
                this.closeMenuAnim.setAnimationListener(this.menuOpenListener);
                this.bottomLayout.startAnimation(this.closeMenuAnim);
                this.toolbarLayout.removeAllViews();
                // The task is stored before execute because its doInBackground polls
                // frameTask.isCancelled().
                this.frameTask = new FrameLoadTask();
                this.frameTask.execute();
                return;
            case R.id.background_btn:
                tabText1.setTextColor(getResources().getColor(R.color.light_gray));
                tabText2.setTextColor(getResources().getColor(R.color.light_gray));
                tabText3.setTextColor(getResources().getColor(R.color.light_gray));
                tabText4.setTextColor(getResources().getColor(R.color.black));
                tabText5.setTextColor(getResources().getColor(R.color.light_gray));
                tabText6.setTextColor(getResources().getColor(R.color.light_gray));
                backgroundBtn.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                addTextBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                frameBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                filterBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                galleryBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                stickerBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                galleryBtn.setBackgroundResource(R.drawable.gallery_unpresed);
                filterBtn.setBackgroundResource(R.drawable.filter_unpresed);
                frameBtn.setBackgroundResource(R.drawable.frame_unpresed);
                backgroundBtn.setBackgroundResource(R.drawable.bg_presed);
                this.panelOpen = true;
                this.closeMenuAnim.setAnimationListener(this.menuOpenListener);
                this.bottomLayout.startAnimation(this.closeMenuAnim);
                this.toolbarLayout.removeAllViews();
                // The background_btn tab loads the effects assets, not frames, and its thumbnails'
                // clicks go through effectClickListener.
                this.effectTask = new EffectLoadTask();
                this.effectTask.execute();
                return;
            // Closes the panel with the same animation chain that back uses.
            case R.id.btnClose:
                this.closeMenuAnim.setAnimationListener(this.menuCloseListener);
                this.subMenuLayout.setVisibility(View.GONE);
                this.bottomMenuLayout.setVisibility(View.VISIBLE);
                this.thumbScroll.startAnimation(this.closeMenuAnim);
                return;
            case R.id.filter_btn:
                tabText1.setTextColor(getResources().getColor(R.color.light_gray));
                tabText2.setTextColor(getResources().getColor(R.color.black));
                tabText3.setTextColor(getResources().getColor(R.color.light_gray));
                tabText4.setTextColor(getResources().getColor(R.color.light_gray));
                tabText5.setTextColor(getResources().getColor(R.color.light_gray));
                tabText6.setTextColor(getResources().getColor(R.color.light_gray));
                filterBtn.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                galleryBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                frameBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                backgroundBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                stickerBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                addTextBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                galleryBtn.setBackgroundResource(R.drawable.gallery_unpresed);
                filterBtn.setBackgroundResource(R.drawable.filter_presed);
                frameBtn.setBackgroundResource(R.drawable.frame_unpresed);
                backgroundBtn.setBackgroundResource(R.drawable.bg_unpresed);
                panelOpen = true;
                this.closeMenuAnim.setAnimationListener(this.menuOpenListener);
                this.bottomLayout.startAnimation(this.closeMenuAnim);
                this.toolbarLayout.removeAllViews();
                // Stored before execute, since FilterLoadTask polls filterTask.isCancelled() on
                // each item.
                this.filterTask = new FilterLoadTask();
                this.filterTask.execute();
                return;
            // Sticker tab: empties the thumbnail strip, takes edit mode off the current sticker,
            // then toggles the sticker list. It does not open the animated panel or change
            // panelOpen.
            case R.id.ivsticker:
                tabText1.setTextColor(getResources().getColor(R.color.light_gray));
                tabText2.setTextColor(getResources().getColor(R.color.light_gray));
                tabText3.setTextColor(getResources().getColor(R.color.light_gray));
                tabText4.setTextColor(getResources().getColor(R.color.light_gray));
                tabText5.setTextColor(getResources().getColor(R.color.black));
                tabText6.setTextColor(getResources().getColor(R.color.light_gray));
                stickerBtn.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                filterBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                galleryBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                frameBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                backgroundBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                addTextBtn.setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.MULTIPLY);
                filterBtn.setBackgroundResource(R.drawable.filter_unpresed);
                frameBtn.setBackgroundResource(R.drawable.frame_unpresed);
                backgroundBtn.setBackgroundResource(R.drawable.bg_unpresed);
                this.toolbarLayout.removeAllViews();
                stickerDeselector.onDeselect();
                // Toggles the sticker strip: VISIBLE hides it and anything else shows it.
                if (this.stickerList.getVisibility() == View.VISIBLE) {
                    this.stickerList.setVisibility(View.GONE);
                    return;
                } else {
                    this.stickerList.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.share_btn:
                new SaveShareTask(true).execute();
                return;
            default:
                return;
        }
    }


    /**
     * Sets up the window and reads the screen height before any loader can use it, and wires the
     * touch, seek bar and back handlers. It then calls initStickers and initViews; initViews ends
     * by opening the photo picker.
     */
    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.free_grid_layout);
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.screenHeight = this.displayMetrics.heightPixels;
        this.backButton = findViewById(R.id.btnBack);
        this.mainLayout = findViewById(R.id.fd_mainlayout);
        this.touchLayer = findViewById(R.id.fl_main);
        // Touches on the touch layer are consumed and only clear sticker edit mode.
        this.touchLayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FreeGridActivity.stickerDeselector.onDeselect();
                return true;
            }
        });
        this.tabText1 = findViewById(R.id.tv1);
        this.tabText2 = findViewById(R.id.tv2);
        this.tabText3 = findViewById(R.id.tv3);
        this.tabText4 = findViewById(R.id.tv4);
        this.tabText5 = findViewById(R.id.tv5);
        this.tabText6 = findViewById(R.id.tv6);
        this.frameLayout = findViewById(R.id.mainfram);
        this.opacitySeek = findViewById(R.id.seek);
        // Starts at full opacity. Progress/100 becomes the canvas layout's alpha; for example, 50
        // gives 0.5.
        this.opacitySeek.setProgress(100);
        this.opacitySeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                FreeGridActivity.this.canvasLayout.setAlpha(((float) progress) / 100.0f);
            }
        });
        // As with the touch layer, touches on frameLayout deselect the current sticker and are
        // consumed.
        this.frameLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FreeGridActivity.stickerDeselector.onDeselect();
                return true;
            }
        });
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeGridActivity.this.onBackPressed();
            }
        });
        // initStickers runs before initViews, so the sticker list is wired before the picker
        // opens.
        initStickers();
        initViews();
    }

    /**
     * For id 0, builds the colour dialog as a grid with one cell per palette entry; other ids fall
     * back to the default.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != 0) {
            return super.onCreateDialog(id);
        }
        String sRed = getResources().getString(R.string.color_picker_red);
        String sGreen = getResources().getString(R.string.color_picker_green);
        String sBlue = getResources().getString(R.string.color_picker_blue);
        View fullview = LayoutInflater.from(this).inflate(R.layout.dialog_selecter, null);
        GridView gridView = fullview.findViewById(R.id.colorSelectGridView);
        // Each item is a blank text cell whose background is the palette colour at its position,
        // so adapter positions line up with colorPalette indices.
        ArrayAdapter<String> colorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                itemView.setBackgroundColor(FreeGridActivity.this.colorPalette[position]);
                return itemView;
            }
        };
        // One empty string is added per colour, so the adapter count equals the palette length.
        for (int i = 0; i < this.colorPalette.length; i++) {
            colorAdapter.add("");
        }
        gridView.setAdapter(colorAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Stores the tapped colour and spreads its red, green and blue bytes onto the
                // three seek bars. Masking and shifting brings each byte down to 0 to 255; for
                // example, a red byte of 0x80 gives red progress 128. The dialog then closes.
                FreeGridActivity.this.selectedColor = FreeGridActivity.this.colorPalette[index];
                TextView viewer = FreeGridActivity.this.colorPickerView.findViewById(R.id.colorPickerViewer);
                ((SeekBar) FreeGridActivity.this.colorPickerView.findViewById(R.id.colorPickerSeekBarR)).setProgress((FreeGridActivity.this.selectedColor & 16711680) >> 16);
                ((SeekBar) FreeGridActivity.this.colorPickerView.findViewById(R.id.colorPickerSeekBarG)).setProgress((FreeGridActivity.this.selectedColor & 65280) >> 8);
                ((SeekBar) FreeGridActivity.this.colorPickerView.findViewById(R.id.colorPickerSeekBarB)).setProgress(FreeGridActivity.this.selectedColor & 255);
                FreeGridActivity.this.dismissDialog(0);
            }
        });
        return new AlertDialog.Builder(this).setView(fullview).setNegativeButton("Cancel", null).create();
    }

    /**
     * After the superclass teardown, System.gc() requests a garbage collection, which the runtime
     * may ignore.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
