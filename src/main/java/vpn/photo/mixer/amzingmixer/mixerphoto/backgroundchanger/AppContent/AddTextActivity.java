/*
 * Hosts a screen where the user types text, styles it with a font, text colour, background colour,
 * tiled texture, opacity and pixel size, and hands the result back as a cropped bitmap. initViews
 * binds every view and gives each toolbar button a listener that shows its own option panel and
 * hides the others, while the list adapters and seek bars restyle textView directly. Done renders
 * the scroll view's content to a bitmap, trims transparent margins, stores the bitmap and the
 * opacity in static FontLoader fields, resets the preview and finishes with RESULT_OK; close
 * resets and finishes with RESULT_CANCELED.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import adapters.BackgroundColorAdapter;
import adapters.FontAdapter;
import adapters.TextColorAdapter;
import adapters.TextureAdapter;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;

/**
 * Screen that edits a single styled text preview; the result leaves through static FontLoader
 * fields and the activity result code, not through intent extras.
 */
@SuppressLint("Range")
public class AddTextActivity extends AppCompatActivity {

    /**
     * Set when a font is picked from the font list; nothing in this class reads it afterwards.
     */
    boolean fontSelected;
    /**
     * Position in fontNames of the last font picked.
     */
    int fontIndex;
    /**
     * Static, so it keeps its value across instances of this screen; only the done button sets it,
     * and only to true.
     */
    public static boolean textSaved = false;
    RelativeLayout scrollLayout;
    private SeekBar opacitySeek;
    private SeekBar sizeSeek;
    /**
     * Filled from the rainbow array resource by loadColorArrays.
     */
    public int[] rainbowColors;
    /**
     * Filled from the textcolorarr resource by loadColorArrays; the text colour list and the
     * background colour list both index into this one array.
     */
    public int[] textColors;
    private ImageView closeButton;
    private ImageView doneButton;
    private TextView titleView;
    public static String[] fontNames;
    EditText editText;
    LinearLayout editContainer;
    LinearLayout fontButton;
    LinearLayout colorButton;
    LinearLayout shadowButton;
    ImageView shadowIcon;
    LinearLayout bgButton;
    LinearLayout opacityButton;
    LinearLayout textureButton;
    LinearLayout sizeButton;
    TextView textView;
    ImageView fontIcon;
    ImageView colorIcon;
    ImageView bgIcon;
    ImageView opacityIcon;
    ImageView sizeIcon;
    ImageView textureIcon;

    /**
     * The six option panels; the toolbar listeners keep at most one of them visible at a time.
     */
    LinearLayout fontContainer, colorContainer, bgContainer,
            textureContainer, opacityContainer, sizeContainer;

    HorizontalListView fontList;
    HorizontalListView colorList;
    HorizontalListView bgList;
    HorizontalListView textureList;

    /**
     * Its first child is what gets rendered into the output bitmap on done.
     */
    ScrollView scrollView;
    ImageView editDoneIcon;

    /**
     * Static so any activity can drop the soft keyboard; every toolbar listener calls it before
     * switching panels.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();

        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Must run after setContentView, because every lookup here resolves against that layout; it
     * also fills the colour arrays before the colour adapters read them.
     */
    private void initViews() {
        fontIcon = findViewById(R.id.i1);
        colorIcon = findViewById(R.id.i2);
        bgIcon = findViewById(R.id.i4);
        opacityIcon = findViewById(R.id.i5);
        sizeIcon = findViewById(R.id.i6);
        textureIcon = findViewById(R.id.i7);

        editText = findViewById(R.id.edittext);
        textView = findViewById(R.id.resultTextview);
        scrollView = findViewById(R.id.TextviewLinearr);
        editContainer = findViewById(R.id.edittextLL);

        editContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the keyboard through the window token of textView, then moves focus to
                // the preview view rather than to editText.
                inputMethodManager.toggleSoftInputFromWindow(textView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                textView.requestFocus();
            }
        });

        fontButton = findViewById(R.id.text_font);
        colorButton = findViewById(R.id.text_color);
        shadowButton = findViewById(R.id.text_shadow);
        shadowIcon = findViewById(R.id.ic_shadow);
        bgButton = findViewById(R.id.text_bg);
        sizeButton = findViewById(R.id.text_size);
        opacityButton = findViewById(R.id.text_opacity);
        textureButton = findViewById(R.id.text_bg_texture);

        fontContainer = findViewById(R.id.textfontLL);
        colorContainer = findViewById(R.id.textcolorLL);
        bgContainer = findViewById(R.id.textbgLL);
        textureContainer = findViewById(R.id.textureLL);
        opacityContainer = findViewById(R.id.textopacityLL);
        sizeContainer = findViewById(R.id.textsizeLL);

        fontList = findViewById(R.id.fontGV);
        colorList = findViewById(R.id.colorGV);
        bgList = findViewById(R.id.bgGV);
        textureList = findViewById(R.id.textureGv);

        opacitySeek = findViewById(R.id.seek_opacity);
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps progress to view alpha, assuming a seek bar range of 0 to 255: progress 128
                // gives 128 / 255, about 0.5, and 255 gives fully opaque.
                textView.setAlpha((float) i / 255);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sizeSeek = findViewById(R.id.seek_size);
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is used as a raw pixel size, so progress 40 yields 40 px text whatever
                // the screen density.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the preview and resets its alpha, opacity slider, background and text
                // colour before finishing without a result.
                textView.setText("");
                textView.clearFocus();
                textView.setAlpha(255);
                opacitySeek.setProgress(255);
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(Color.BLACK);
                setResult(AppCompatActivity.RESULT_CANCELED);
                finish();
            }
        });

        titleView = findViewById(R.id.titleAddText);
        titleView.setTypeface(FontLoader.loadTypeface(this));

        editDoneIcon = findViewById(R.id.editDone);
        editDoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the typed text into the preview, which is the view that done measures and
                // renders.
                textView.setText(editText.getText().toString());
                editText.setCursorVisible(false);
                hideKeyboard(AddTextActivity.this);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field brings back the done icon and cursor that the done icon
                // handler and onCreate turned off.
                editDoneIcon.setVisibility(View.VISIBLE);
                editText.setCursorVisible(true);
            }
        });



        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View v) {

                // An empty preview is refused with a toast, so the static result fields are only
                // written when there is text to render.
                if (textView.length() != 0) {
                    textSaved = true;


                    // Saves the opacity before the reset below sets the slider back to 255.
                    FontLoader.defaultAlpha = opacitySeek.getProgress();
                    textView.setCursorVisible(false);
                    // Capture must happen before the preview is cleared below, or the bitmap would
                    // contain no text; the second step crops transparent margins and yields null
                    // if no pixel is visible.
                    FontLoader.cachedBitmap = captureScrollView(scrollView);
                    FontLoader.cachedBitmap = trimTransparent(FontLoader.cachedBitmap);

                    // Returns the preview to its defaults so the next open of this screen starts
                    // blank.
                    textView.setText("");
                    textView.clearFocus();
                    textView.setAlpha(255);
                    opacitySeek.setProgress(255);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                    textView.setTextColor(Color.BLACK);
                    textView.setHintTextColor(Color.BLACK);
                    setResult(AppCompatActivity.RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(AddTextActivity.this, "Please enter Text", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Must precede setupColorList and setupBgList, which pass textColors to their adapters.
        loadColorArrays();
        setupFontList();
        setupColorList();
        setupBgList();
        setupTextureList();

        // The font panel is the only one left visible at start, matching the font icon that
        // onCreate tints with the accent colour.
        colorContainer.setVisibility(View.GONE);
        bgContainer.setVisibility(View.GONE);
        opacityContainer.setVisibility(View.GONE);
        sizeContainer.setVisibility(View.GONE);
        textureContainer.setVisibility(View.GONE);

        // Each toolbar listener hides the keyboard, turns every icon white and then tints its own
        // icon; the panel swap only happens when its panel is hidden, so a second tap leaves it
        // open rather than closing it.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                fontIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (fontContainer.getVisibility() == View.GONE) {
                    fontContainer.setVisibility(View.VISIBLE);
                    colorContainer.setVisibility(View.GONE);
                    bgContainer.setVisibility(View.GONE);
                    opacityContainer.setVisibility(View.GONE);
                    sizeContainer.setVisibility(View.GONE);
                    textureContainer.setVisibility(View.GONE);
                }
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                colorIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (colorContainer.getVisibility() == View.GONE) {
                    colorList.setVisibility(View.GONE);
                    colorList.setVisibility(View.VISIBLE);
                    colorContainer.setVisibility(View.VISIBLE);
                    fontContainer.setVisibility(View.GONE);
                    bgContainer.setVisibility(View.GONE);
                    sizeContainer.setVisibility(View.GONE);
                    opacityContainer.setVisibility(View.GONE);
                    textureContainer.setVisibility(View.GONE);
                }
            }
        });


        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();

                bgIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (bgContainer.getVisibility() == View.GONE) {
                    bgContainer.setVisibility(View.VISIBLE);
                    fontContainer.setVisibility(View.GONE);
                    sizeContainer.setVisibility(View.GONE);
                    colorContainer.setVisibility(View.GONE);
                    opacityContainer.setVisibility(View.GONE);
                    textureContainer.setVisibility(View.GONE);
                }
            }
        });

        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();

                opacityIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                if (opacityContainer.getVisibility() == View.GONE) {
                    opacityContainer.setVisibility(View.VISIBLE);
                    fontContainer.setVisibility(View.GONE);
                    colorContainer.setVisibility(View.GONE);
                    bgContainer.setVisibility(View.GONE);
                    sizeContainer.setVisibility(View.GONE);
                    textureContainer.setVisibility(View.GONE);
                }

            }

        });

        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                sizeIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                // The texture panel is hidden even when the size panel is already showing, unlike
                // the other panels, which only change inside the visibility check.
                textureContainer.setVisibility(View.GONE);
                if (sizeContainer.getVisibility() == View.GONE) {
                    sizeContainer.setVisibility(View.VISIBLE);
                    fontContainer.setVisibility(View.GONE);
                    colorContainer.setVisibility(View.GONE);
                    bgContainer.setVisibility(View.GONE);
                    opacityContainer.setVisibility(View.GONE);
                }
            }
        });

        textureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(AddTextActivity.this);
                resetIconColors();
                textureIcon.setColorFilter(getResources().getColor(R.color.colorAccent));

                if (textureContainer.getVisibility() == View.GONE) {
                    textureContainer.setVisibility(View.VISIBLE);
                    fontContainer.setVisibility(View.GONE);
                    colorContainer.setVisibility(View.GONE);
                    bgContainer.setVisibility(View.GONE);
                    opacityContainer.setVisibility(View.GONE);
                    sizeContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The background choices reuse the text colour palette; a tap sets the preview background and
     * moves the adapter's static highlight.
     */
    private void setupBgList() {
        BackgroundColorAdapter adapter = new BackgroundColorAdapter(this, textColors);
        bgList.setAdapter(adapter);
        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                textView.setBackgroundColor(textColors[i]);
                // selectedPosition is static on the adapter class, so the highlight survives into
                // a later instance of this screen; notifyDataSetChanged redraws the rows so the
                // new highlight shows.
                BackgroundColorAdapter.selectedPosition = i;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupFontList() {
        try {
            // Lists the files in the fonts asset folder; on IOException the stack trace is printed
            // and fontNames keeps its earlier value.
            fontNames = getAssets().list("fonts");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // With no font list the grid gets no adapter and no click listener.
        if (fontNames == null)
            return;

        for (int i = 0; i < fontNames.length; i++) {
            // Prefixes each name so Typeface.createFromAsset can resolve it from the assets root,
            // for example a.ttf becomes fonts/a.ttf.
            fontNames[i] = "fonts/" + fontNames[i];
        }

        final FontAdapter adapter = new FontAdapter(this, fontNames);
        fontList.setAdapter(adapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                textView.setTypeface(Typeface.createFromAsset(getAssets(), fontNames[i]));
                fontSelected = true;
                fontIndex = i;
                FontAdapter.selectedPosition = i;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupColorList() {
        final TextColorAdapter adapter = new TextColorAdapter(this, textColors);
        colorList.setAdapter(adapter);
        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Removes any texture shader first; otherwise the shader would keep painting the
                // glyphs and the new solid colour would not show.
                textView.getPaint().setShader(null);
                textView.setTextColor(textColors[i]);
                textView.setHintTextColor(textColors[i]);
                TextColorAdapter.selectedPosition = i;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupTextureList() {
        // The texture list shows these ten drawables in this order, and list position i selects
        // patternIds[i].
        final int[] patternIds = {R.drawable.pattern_01, R.drawable.pattern_02, R.drawable.pattern_03,
                R.drawable.pattern_04, R.drawable.pattern_05, R.drawable.pattern_06,
                R.drawable.pattern_07, R.drawable.pattern_08, R.drawable.pattern_09, R.drawable.pattern_10};
        final TextureAdapter adapter = new TextureAdapter(this, patternIds);
        textureList.setAdapter(adapter);
        textureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The pattern is decoded anew on each tap and tiled in both directions, so text
                // larger than one tile repeats the image.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), patternIds[i]);
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                textView.getPaint().setShader(shader);
                // Switches the preview to software rendering while the shader paints its text.
                textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                TextureAdapter.selectedPosition = i;
                adapter.notifyDataSetChanged();
            }
        });
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if there are none.
    public Bitmap trimTransparent(Bitmap bmp) {
        // Scans every pixel and tracks the smallest and largest x and y whose alpha byte is
        // nonzero.
        int imgHeight = bmp.getHeight(), imgWidth = bmp.getWidth();
        int smallX = imgWidth, largeX = -1, smallY = imgHeight, largeY = -1;

        for (int i = 0; i < imgHeight; i++) {
            for (int j = 0; j < imgWidth; j++) {
                // The top byte of the ARGB int is alpha; shifting right 24 and masking with 0xff
                // isolates it.
                int alpha = ((bmp.getPixel(j, i) >> 24) & 0xff);

                if (alpha > 0) {
                    if (j < smallX) smallX = j;
                    if (j > largeX) largeX = j;

                    if (i < smallY) smallY = i;
                    if (i > largeY) largeY = i;

                }
            }
        }

        // The bounds start inverted (small at the size, large at -1), so they stay inverted only
        // when no pixel was visible.
        if (largeX < smallX || largeY < smallY) return null;
        // Bounds are inclusive, hence the plus one: visible pixels at x 2 to 6 and y 1 to 3 give a
        // crop of 5 by 3 from (2, 1).
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);

    }

    public Bitmap captureScrollView(View view) {

        // Uses the size of the scroll view's child, so the whole content is rendered, not just the
        // visible viewport.
        int height = scrollView.getChildAt(0).getHeight();

        int width = scrollView.getChildAt(0).getWidth();

        // Arguments go height first, then width, in this method's own order.
        Bitmap bitmap = drawViewToBitmap(scrollView, height, width);

        // Writes a JPEG copy to a fixed file under external storage and also inserts the bitmap
        // into the MediaStore image collection; any exception is printed and the bitmap is still
        // returned.
        String storePath = Environment.getExternalStorageDirectory() + "/Folder/";
        File file = new File(storePath, "report.jpg");
        OutputStream fOut = null;

        try {
            fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so the file
            // loses the transparency the returned bitmap keeps.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Screen", "screen");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * Parameters are height then width, reversed to width, height for createBitmap; a zero width
     * or height makes createBitmap throw.
     */
    public Bitmap drawViewToBitmap(View view, int viewHeight, int viewWidth) {

        // ARGB_8888 keeps an alpha channel, which trimTransparent relies on to find the text
        // bounds.
        Bitmap returnedBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                Bitmap.Config.ARGB_8888);

        // Setting a transparent colour makes getBackground below return that colour drawable, so
        // the canvas stays transparent instead of taking the white fill.
        view.setBackgroundColor(0x00000000);

        Canvas canvas = new Canvas(returnedBitmap);

        final Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        // The view paints itself over whatever background was drawn first.
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Copies each typed array into a plain int array and recycles it; an entry that is not a
     * colour becomes 0, which is fully transparent.
     */
    public void loadColorArrays() {
        TypedArray rainbowTypeArray = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[rainbowTypeArray.length()];
        for (int i = 0; i < rainbowTypeArray.length(); ++i) {
            rainbowColors[i] = rainbowTypeArray.getColor(i, 0);
        }
        rainbowTypeArray.recycle();

        TypedArray textTypeArray = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        textColors = new int[textTypeArray.length()];
        for (int i = 0; i < textTypeArray.length(); ++i) {
            textColors[i] = textTypeArray.getColor(i, 0);
        }
        textTypeArray.recycle();
    }

    /**
     * Turns all seven toolbar icons white; callers then tint the active one with the accent
     * colour.
     */
    public void resetIconColors() {
        fontIcon.setColorFilter(getResources().getColor(R.color.white));
        colorIcon.setColorFilter(getResources().getColor(R.color.white));
        shadowIcon.setColorFilter(getResources().getColor(R.color.white));
        bgIcon.setColorFilter(getResources().getColor(R.color.white));
        opacityIcon.setColorFilter(getResources().getColor(R.color.white));
        sizeIcon.setColorFilter(getResources().getColor(R.color.white));
        textureIcon.setColorFilter(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textdemolayout);
        initViews();
        // Runs after initViews because editText is only bound there; the cursor stays hidden until
        // the field is tapped.
        editText.setCursorVisible(false);
        resetIconColors();
        // Marks the font tool as active, matching the font panel that initViews leaves visible.
        fontIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        scrollLayout = findViewById(R.id.scrollRelative);
    }

}
