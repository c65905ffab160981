/*
 * Lets the user edit a picture shown in a square layout. Four seek bars rebuild one colour filter,
 * emoji and text stickers can be added on top, and a picked gallery image fills a container. All
 * button taps go through the one onClick switch, which changes panel visibility and then tints the
 * tapped button through highlightButton. The static activeSticker and deselectListener are shared
 * by every listener so that one sticker is in edit mode at a time. Saving draws the square layout
 * into a bitmap, writes it as a JPEG and then opens the share screen.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import adapter.StickerAdapter;
import sticker.DeselectListener;
import sticker.StickerView;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.FreeGridActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.SplashExit.activities.S_ShareActivity;

public class Second_ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so these fields are shared with any other instance of this activity. editedBitmap
     * outlives it; activeSticker is cleared when it is destroyed.
     */
    public static Bitmap editedBitmap;
    public static StickerView activeSticker;
    /**
     * Turns off edit mode on whichever sticker is active. It is called before each tool action and
     * on touches of the main layout. The null check covers the time before any sticker is added
     * and the time after onDestroy clears the field.
     */
    public static DeselectListener deselectListener = new DeselectListener() {
        @Override
        public void onDeselect() {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
        }
    };
    /**
     * Stickers in the order they were added. onRaise moves a sticker to the end, so the last entry
     * is the one most recently added or raised.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private FrameLayout mainLayout;
    private ImageView backButton;
    private TextView titleView;
    private ImageView adjustButton;
    private ImageView hueButton;
    private ImageView textButton;

    private ImageView saveButton;
    LinearLayout bottomPanel;
    private ImageView galleryButton;
    private ImageView overlayButton;
    private LinearLayout adjustLayout;
    private FrameLayout galleryContainer;
    private ImageView galleryImage;
    private ImageView stickerButton;
    private ImageView resetButton;
    private ImageView frameImage;
    private FrameLayout stickerLayout;
    private HorizontalListView stickerList;
    private ArrayList<Integer> stickerResIds;
    private FrameLayout listPanel;
    private StickerAdapter stickerAdapter;
    private SeekBar brightnessSeek;
    private SeekBar hueSeek;
    private SeekBar contrastSeek;
    private SeekBar saturationSeek;
    /**
     * Defaults to an empty string; initViews passes whatever it holds to Uri.parse for the frame
     * image.
     */
    private String imagePath = "";
    /**
     * Screen width in pixels, used for both sides of the main layout so the edited area is square.
     */
    private int screenWidth;
    LinearLayout adjustPanel;
    ImageView brightButton, contrastButton, saturationButton, hueAdjustButton, adjustCloseButton;



    /**
     * Renders the layout's current view tree into a new ARGB_8888 bitmap of the layout's size, so
     * everything drawn in it, stickers included, ends up in the picture. The layout must already
     * be laid out, because a zero width or height makes createBitmap throw
     * IllegalArgumentException. A 1080-pixel-wide screen gives a 1080 by 1080 bitmap, about 4.7 MB
     * at four bytes per pixel.
     */
    private Bitmap captureLayout(FrameLayout frameLayout) {
        Bitmap captureBitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        frameLayout.draw(new Canvas(captureBitmap));
        return captureBitmap;
    }

    /**
     * Returns whether the picture was written.
     */
    private boolean saveBitmap(Bitmap bitmap) {

        OutputStream fOut = null;

        // Folder named after the app_name string at the root of external storage. mkdirs returns
        // false when the folder already exists, so its result is not used. If the folder cannot be
        // made, opening the stream below throws and ends in the catch.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        file.mkdirs();

        // The pattern gives a name made of date and time to the second. Two saves within one
        // second get the same name, and FileOutputStream replaces the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File savePath = new File(file, imageFileName);
        String fileUri = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + imageFileName;

        // Assigned before the write, so the shared path names the new file even when the write
        // below fails and false is returned.
        AppConstants.savedImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + imageFileName;
        try {
            fOut = new FileOutputStream(savePath);

            // Quality 100 is the highest JPEG quality. Writing errors are caught below and shown
            // in a toast, and the share screen does not open.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileUri)));
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error ...try again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Greys all thirteen tool buttons, then tints only the given one black, so one button looks
     * selected after any tap that reaches here. It also attaches the bottom_up_slide animation to
     * the list panel on every call.
     */
    private void highlightButton(ImageView button) {
        adjustButton.setColorFilter(getResources().getColor(R.color.light_gray));
        stickerButton.setColorFilter(getResources().getColor(R.color.light_gray));
        textButton.setColorFilter(getResources().getColor(R.color.light_gray));

        resetButton.setColorFilter(getResources().getColor(R.color.light_gray));
        hueButton.setColorFilter(getResources().getColor(R.color.light_gray));
        overlayButton.setColorFilter(getResources().getColor(R.color.light_gray));
        galleryButton.setColorFilter(getResources().getColor(R.color.light_gray));
        brightButton.setColorFilter(getResources().getColor(R.color.light_gray));
        contrastButton.setColorFilter(getResources().getColor(R.color.light_gray));
        saturationButton.setColorFilter(getResources().getColor(R.color.light_gray));
        hueAdjustButton.setColorFilter(getResources().getColor(R.color.light_gray));
        adjustCloseButton.setColorFilter(getResources().getColor(R.color.light_gray));
        saveButton.setColorFilter(getResources().getColor(R.color.light_gray));

        button.setColorFilter(getResources().getColor(R.color.black));
        listPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up_slide));
    }

    /**
     * Takes edit mode from the previous sticker before giving it to the new one. stickerView must
     * not be null, since it is dereferenced right away.
     */
    private void setActiveSticker(StickerView stickerView) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }

    /**
     * The capture is kept in the static editedBitmap before saving, where other screens can read
     * it. The share screen opens only when saveBitmap returns true; otherwise its toast is the
     * only result.
     */
    private void shareImage() {

        Bitmap bitmap = captureLayout(mainLayout);
        editedBitmap = bitmap;
        if (saveBitmap(bitmap)) {
            startActivity(new Intent(this, S_ShareActivity.class));
        }

    }

    /**
     * Looks up and wires every view. onClick and highlightButton dereference these fields, so
     * every button they touch must be assigned here before the user can tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        adjustButton = findViewById(R.id.adjust);
        adjustButton.setOnClickListener(this);
        hueButton = findViewById(R.id.hue);
        hueButton.setOnClickListener(this);
        overlayButton = findViewById(R.id.overlay);
        overlayButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.sticker);
        stickerButton.setOnClickListener(this);
        textButton = findViewById(R.id.text);
        textButton.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.titleImageEditing);

        backButton.setOnClickListener(this);
        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mainLayout = findViewById(R.id.fl_main);
        // Both sides are set to the screen width, so on a 720-pixel screen the edited area is 720
        // by 720, centred.
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth, Gravity.CENTER));

        // Touching the main layout ends sticker editing. Returning false leaves the event
        // unconsumed, so normal touch handling still runs.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                deselectListener.onDeselect();
                return false;
            }
        });

        bottomPanel = findViewById(R.id.bottomPanel);

        brightButton = findViewById(R.id.brightbtn);
        contrastButton = findViewById(R.id.contrsatbtn);
        saturationButton = findViewById(R.id.saturationbtn);
        hueAdjustButton = findViewById(R.id.huebtn);
        adjustCloseButton = findViewById(R.id.adjust_close_btn);
        adjustPanel = findViewById(R.id.adjustpanel);


        brightButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        hueAdjustButton.setOnClickListener(this);
        adjustCloseButton.setOnClickListener(this);


        galleryContainer = findViewById(R.id.fl_gallery_img);
        // This ImageView is made in code and added to the container. onActivityResult fills it
        // with the picture picked under request code 110.
        galleryImage = new ImageView(this);
        galleryContainer.addView(galleryImage);

        frameImage = findViewById(R.id.frame_img);
        // imagePath must be assigned before initViews runs. onCreate copies it from
        // FreeGridActivity.savedPath just before the call.
        frameImage.setImageURI(Uri.parse(this.imagePath));

        stickerLayout = findViewById(R.id.fl_sticker);
        // Returns false, so this listener consumes nothing and touches pass on as usual.
        stickerLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });

        listPanel = findViewById(R.id.fl_list_panel);
        // Both setup calls must run before any click, because onClick uses adjustLayout, the four
        // seek bars and stickerList, which they assign.
        setupAdjustSeekBars();
        setupStickerList();

        galleryButton = findViewById(R.id.gallery);
        galleryButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code the text button passes when it starts AddTextActivity.
        if ((resultCode == RESULT_OK) && (requestCode == 111)) {

            final StickerView stickerView = new StickerView(this);
            // The text bitmap first gets the stored default alpha and is then doubled in size with
            // filtering off, so pixels are copied rather than smoothed. A 150 by 40 text bitmap
            // becomes 300 by 80. Both results are written back to FontLoader.cachedBitmap.
            FontLoader.cachedBitmap = applyAlpha(FontLoader.cachedBitmap, FontLoader.defaultAlpha);
            FontLoader.cachedBitmap = Bitmap.createScaledBitmap(FontLoader.cachedBitmap,
                    FontLoader.cachedBitmap.getWidth() * 2,
                    FontLoader.cachedBitmap.getHeight() * 2,
                    false);

            stickerView.setBitmap(FontLoader.cachedBitmap);

            // Remove takes the sticker out of the list and the layer, select moves edit mode to
            // the tapped sticker, and raise moves it to the end of stickerViews.
            stickerView.setOperationListener(new StickerView.OperationListener() {
                public void onRemove() {
                    stickerViews.remove(stickerView);
                    stickerLayout.removeView(stickerView);
                }

                public void onSelect(StickerView stickerView) {
                    activeSticker.setInEdit(false);
                    activeSticker = stickerView;
                    stickerView.setInEdit(true);
                }

                public void onRaise(StickerView stickerView) {
                    int indexOf = stickerViews.indexOf(stickerView);
                    if (indexOf != stickerViews.size() - 1) {
                        // With [a, b, c], raising a removes index 0 and appends it, giving [b, c,
                        // a]. A sticker that is already last stays where it is.
                        stickerViews.add(stickerViews.size(), stickerViews.remove(indexOf));
                    }
                }
            });

            // addView applies these MATCH_PARENT params, which replace the 200 by 200 params set
            // just before, so the sticker view spans the whole sticker layer.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            stickerLayout.addView(stickerView, layoutParams);
            stickerViews.add(stickerView);
            // A new text sticker starts in edit mode and takes it from any other sticker.
            setActiveSticker(stickerView);


        }
        // Checked separately from the text result. The picked content URI is shown as it is, and a
        // cancelled pick with no data is ignored.
        if (requestCode == 110 && resultCode == RESULT_OK && data != null) {
            galleryImage.setImageURI(data.getData());
        }
    }

    // Multiplies the bitmap's alpha channel by the given 0-255 alpha value.
    public Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        // Canvas needs a mutable bitmap, so an immutable one is copied first. A mutable one is
        // changed in place and returned itself.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        // Only the low 8 bits become the alpha of an otherwise black colour, so 300 becomes 44.
        // DST_IN scales each pixel's alpha by that value: with alpha 128 an opaque pixel ends near
        // 128, and a pixel at alpha 100 ends near 50.
        int colour = (alpha & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);

        return bitmap;
    }

    /**
     * Only runs the default back handling; the back icon in the layout reaches it through onClick.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each case sets panel visibility and picks a button to highlight. Gallery and back return
     * early without highlighting. Any other id, such as the hue and overlay buttons, falls to
     * default and does nothing.
     */
    public void onClick(View view) {
        ImageView highlightTarget;
        switch (view.getId()) {
            // Opening the adjust tools swaps the bottom panel for the adjust panel;
            // adjust_close_btn reverses that swap.
            case R.id.adjust:
                deselectListener.onDeselect();
                adjustPanel.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                brightnessSeek.setVisibility(View.VISIBLE);
                highlightTarget = this.adjustButton;
                break;

            case R.id.adjust_close_btn:
                adjustLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
                highlightTarget = this.adjustCloseButton;
                break;
            // Each of these four cases shows the adjust layout with only its own seek bar visible.
            case R.id.brightbtn:
                adjustLayout.setVisibility(View.VISIBLE);
                brightnessSeek.setVisibility(View.VISIBLE);
                contrastSeek.setVisibility(View.GONE);
                saturationSeek.setVisibility(View.GONE);
                hueSeek.setVisibility(View.GONE);
                highlightTarget = this.brightButton;
                break;
            case R.id.contrsatbtn:
                adjustLayout.setVisibility(View.VISIBLE);
                brightnessSeek.setVisibility(View.GONE);
                contrastSeek.setVisibility(View.VISIBLE);
                saturationSeek.setVisibility(View.GONE);
                hueSeek.setVisibility(View.GONE);
                highlightTarget = this.contrastButton;
                break;
            case R.id.saturationbtn:
                adjustLayout.setVisibility(View.VISIBLE);
                brightnessSeek.setVisibility(View.GONE);
                contrastSeek.setVisibility(View.GONE);
                saturationSeek.setVisibility(View.VISIBLE);

                hueSeek.setVisibility(View.GONE);
                highlightTarget = this.saturationButton;
                break;
            case R.id.huebtn:
                adjustLayout.setVisibility(View.VISIBLE);
                brightnessSeek.setVisibility(View.GONE);
                contrastSeek.setVisibility(View.GONE);
                saturationSeek.setVisibility(View.GONE);
                hueSeek.setVisibility(View.VISIBLE);
                highlightTarget = this.hueAdjustButton;
                break;
            case R.id.gallery:
                openGallery();
                return;
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.reset:
                deselectListener.onDeselect();
                adjustLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                highlightTarget = this.resetButton;
                break;
            // Sticker editing is ended and the panels are hidden before shareImage captures the
            // layout, so no sticker is in edit mode at the moment of capture.
            case R.id.save:
                deselectListener.onDeselect();
                adjustLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                shareImage();
                highlightTarget = this.saveButton;
                break;
            case R.id.sticker:
                deselectListener.onDeselect();
                // Tapping the sticker button again hides the list it showed.
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                } else {
                    stickerList.setVisibility(View.VISIBLE);
                }
                adjustLayout.setVisibility(View.GONE);
                highlightTarget = this.stickerButton;
                break;
            case R.id.text:
                deselectListener.onDeselect();
                adjustLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                // Request code 111 is matched in onActivityResult, which turns the returned text
                // bitmap into a sticker.
                startActivityForResult(new Intent(this, AddTextActivity.class), 111);
                highlightTarget = this.textButton;
                break;
            default:

                return;
        }
        highlightButton(highlightTarget);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        // findViewById in initViews also needs the content view to be set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_editing);
        imagePath = FreeGridActivity.savedPath;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field would otherwise keep the sticker, and with it this activity, alive.
        activeSticker = null;
    }

    /**
     * Lets the user pick any image through a chooser; the result comes back to onActivityResult
     * under request code 110.
     */
    private void openGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 110);
    }

    /**
     * Each of the four listeners reads all four bars, so changing any one rebuilds the filter from
     * every current value. Each bar gets progress 10 on a 0 to 100 range before its listener is
     * attached. As a result no filter is applied during setup, while later bars are still null.
     */
    private void setupAdjustSeekBars() {
        this.adjustLayout = findViewById(R.id.ll_adjust);
        this.brightnessSeek = findViewById(R.id.seek_brightness);
        this.brightnessSeek.setProgress(10);
        this.brightnessSeek.setMax(100);
        this.brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setColorFilter replaces the previous filter on the frame image, so the picture
                // reflects the current four values rather than stacking earlier changes.
                frameImage.setColorFilter(ColorMatrixFilters.createFilter(brightnessSeek.getProgress(), contrastSeek.getProgress(), saturationSeek.getProgress(), hueSeek.getProgress()));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.hueSeek = findViewById(R.id.seek_hue);
        this.hueSeek.setProgress(10);
        this.hueSeek.setMax(100);
        this.hueSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frameImage.setColorFilter(ColorMatrixFilters.createFilter(brightnessSeek.getProgress(), contrastSeek.getProgress(), saturationSeek.getProgress(), hueSeek.getProgress()));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        this.contrastSeek = findViewById(R.id.seek_contrast);
        this.contrastSeek.setProgress(10);
        this.contrastSeek.setMax(100);
        this.contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frameImage.setColorFilter(ColorMatrixFilters.createFilter(brightnessSeek.getProgress(), contrastSeek.getProgress(), saturationSeek.getProgress(), hueSeek.getProgress()));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.saturationSeek = findViewById(R.id.seek_saturation);
        this.saturationSeek.setProgress(10);
        this.saturationSeek.setMax(100);
        this.saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frameImage.setColorFilter(ColorMatrixFilters.createFilter(brightnessSeek.getProgress(), contrastSeek.getProgress(), saturationSeek.getProgress(), hueSeek.getProgress()));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Eighteen emoji drawables are listed. The same list goes to the adapter, and a tapped
     * position is used as an index into it to get the resource.
     */
    private void setupStickerList() {
        stickerList = findViewById(R.id.hlv_sticker);
        stickerResIds = new ArrayList<Integer>();
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_1));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_2));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_3));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_4));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_5));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_6));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_9));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_10));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_11));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_12));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_13));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_14));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_15));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_16));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_17));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_18));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_19));
        stickerResIds.add(Integer.valueOf(R.drawable.s_emoji_20));


        stickerAdapter = new StickerAdapter(this, stickerResIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each tap makes a new sticker from the decoded drawable and wires the same
                // remove, select and raise handling as text stickers. It then adds the sticker to
                // the layer and the list and puts it in edit mode.
                final StickerView stickerView = new StickerView(Second_ImageEditingActivity.this);
                stickerView.setBitmap(BitmapFactory.decodeResource(Second_ImageEditingActivity.this.getResources(), Second_ImageEditingActivity.this.stickerResIds.get(position).intValue()));
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    public void onRemove() {
                        stickerViews.remove(stickerView);
                        stickerLayout.removeView(stickerView);
                    }

                    public void onSelect(StickerView stickerView) {
                        activeSticker.setInEdit(false);
                        activeSticker = stickerView;
                        stickerView.setInEdit(true);
                    }

                    public void onRaise(StickerView stickerView) {
                        int indexOf = stickerViews.indexOf(stickerView);
                        if (indexOf != stickerViews.size() - 1) {
                            stickerViews.add(stickerViews.size(), stickerViews.remove(indexOf));
                        }
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                stickerLayout.addView(stickerView, layoutParams);
                stickerViews.add(stickerView);
                setActiveSticker(stickerView);
            }
        });
    }
}
