/*
 * A custom view that shows bitmaps as framed images which can be moved, scaled and rotated, drawn
 * in list order so the last entry is on top. addImage wraps a bitmap in a SortableImage with a
 * white border and picks its starting box and angle from a running counter. Every touch goes to a
 * TouchHandler that has this view as its listener; the hitTest, selectImage, applyTransform and
 * updateTransform overrides pick an image, raise it and move it. Each finger lift while images
 * exist opens a popup whose remove button drops the selected image. The bits of touchMode decide
 * how scaling is read back from a transform.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;

public class PhotoSortrView extends View implements TouchHandler.SelectionListener<PhotoSortrView.SortableImage> {


    /**
     * Comes from the popup layout inflated in initViews; its click listener is set again each time
     * showPopup runs.
     */
    Button removeButton;

    /**
     * Order matters: index 0 is drawn first, so it sits at the bottom. hitTest scans from the end,
     * so the topmost image wins, and selectImage moves the chosen image to the end.
     */
    private ArrayList<SortableImage> images = new ArrayList<SortableImage>();
    /**
     * Created during field initialisation with this view as its listener, before any constructor
     * body runs.
     */
    private TouchHandler<SortableImage> touchHandler = new TouchHandler<SortableImage>(this);
    private TouchHandler.TouchPoint touchPoint = new TouchHandler.TouchPoint();

    /**
     * Bit 2 makes updateFrom take separate X and Y scales instead of one shared scale. Bit 1 is
     * passed to the transform next to the rotation. The value 1 means the shared scale with bit 1
     * set.
     */
    private int touchMode = 1;
    private Paint strokePaint = new Paint();

    LayoutInflater inflater;

    View actionView;

    /**
     * Delegates down to the three-argument constructor, which already sets context and reads the
     * screen size; the lines after it repeat that work.
     */
    public PhotoSortrView(Context context) {
        this(context, null);

        this.context = context;
        readScreenSize(context);
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readScreenSize(context);

    }

    /**
     * Set by addImage. setBitmap reads its resources, so an image must have been added before
     * setBitmap is called.
     */
    Context hostContext;
    Context context;

    /**
     * Each map is keyed by property name (minX, centerX, scaleX, angle and so on), and every array
     * in a map has one value per image slot: 2, 3, 4, 5 or 9.
     */
    HashMap<String, Float[]> twoImageLayouts = new HashMap<String, Float[]>();
    HashMap<String, Float[]> threeImageLayouts = new HashMap<String, Float[]>();
    HashMap<String, Float[]> fourImageLayouts = new HashMap<String, Float[]>();
    HashMap<String, Float[]> fiveImageLayouts = new HashMap<String, Float[]>();
    HashMap<String, Float[]> nineImageLayouts = new HashMap<String, Float[]>();

    /**
     * In radians, since draw converts it to degrees. It persists between addImage calls, so a
     * count with no branch of its own reuses the last angle.
     */
    float rotationAngle = 1.2f;

    /**
     * Filled by readScreenSize in pixels; addImage centres new images on these values.
     */
    int screenHeight, screenWidth;

    /**
     * Screen size is read before initViews, which needs the context to inflate the popup layout
     * and fetch its remove button.
     */
    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        readScreenSize(context);
        initViews(context);


        this.setLongClickable(true);

        //2 frames


        this.twoImageLayouts.put("centerX", new Float[]{0.00f, 0.00f});
        // The two-image table leaves both centres at zero and spans 100 to 500 on each axis.
        this.twoImageLayouts.put("centerY", new Float[]{0.00f, 0.00f});

        this.twoImageLayouts.put("scaleX", new Float[]{1.00f, 1.00f});
        this.twoImageLayouts.put("angle", new Float[]{1.20f, 1.40f});

        this.twoImageLayouts.put("minX", new Float[]{100.00f, 100.00f});
        this.twoImageLayouts.put("minY", new Float[]{100.00f, 100.00f});

        this.twoImageLayouts.put("maxX", new Float[]{500.00f, 500.00f});
        this.twoImageLayouts.put("maxY", new Float[]{500.00f, 500.00f});

        //3 frames


        this.threeImageLayouts.put("minX", new Float[]{27.00f, 105.00f, 282.00f});
        this.threeImageLayouts.put("minY", new Float[]{104.00f, 604.00f, 397.00f});

        this.threeImageLayouts.put("maxX", new Float[]{424.00f, 512.00f, 610.00f});
        this.threeImageLayouts.put("maxY", new Float[]{411.00f, 919.00f, 651.00f});

        this.threeImageLayouts.put("centerX", new Float[]{226.00f, 308.00f, 446.00f});
        this.threeImageLayouts.put("centerY", new Float[]{257.00f, 762.00f, 524.00f});

        this.threeImageLayouts.put("scaleX", new Float[]{0.70f, 0.90f, 0.80f});
        this.threeImageLayouts.put("angle", new Float[]{6.40f, 0.87f, 1.56f});

        //4 frames

        this.fourImageLayouts.put("minX", new Float[]{-8.00f, 341.00f, 310.00f, -2.00f});
        this.fourImageLayouts.put("minY", new Float[]{99.00f, 105.00f, 472.00f, 625.00f});

        this.fourImageLayouts.put("maxX", new Float[]{407.00f, 724.00f, 710.00f, 446.00f});
        this.fourImageLayouts.put("maxY", new Float[]{420.00f, 400.00f, 781.00f, 972.00f});

        this.fourImageLayouts.put("centerX", new Float[]{199.00f, 533.00f, 510.00f, 221.00f});
        this.fourImageLayouts.put("centerY", new Float[]{260.00f, 252.00f, 626.00f, 799.00f});

        this.fourImageLayouts.put("scaleX", new Float[]{0.90f, 0.80f, 0.80f, 1.00f});
        this.fourImageLayouts.put("angle", new Float[]{0.90f, 0.95f, 0.30f, 0.81f});

        //5 frames


        this.fiveImageLayouts.put("minX", new Float[]{1.1f, 3.9f, 144.00f, 383.00f, 51.00f});
        this.fiveImageLayouts.put("minY", new Float[]{108.00f, 68.00f, 430.00f, 705.00f, 719.00f});

        this.fiveImageLayouts.put("maxX", new Float[]{369.00f, 664.00f, 591.00f, 729.00f, 398.00f});
        this.fiveImageLayouts.put("maxY", new Float[]{393.00f, 342.00f, 775.00f, 972.00f, 987.00f});

        this.fiveImageLayouts.put("centerX", new Float[]{185.00f, 486.00f, 368.00f, 556.00f, 224.00f});
        this.fiveImageLayouts.put("centerY", new Float[]{185.00f, 205.00f, 603.00f, 838.00f, 853.00f});

        this.fiveImageLayouts.put("scaleX", new Float[]{0.80f, 0.79f, 0.90f, 0.70f, 0.70f});
        this.fiveImageLayouts.put("angle", new Float[]{4.50f, 17.00f, -0.67f, 1.00f, 1.00f});


        //9 frames


        this.nineImageLayouts.put("minX", new Float[]{25.00f, 232.00f, 408.00f, 212.00f, 383.00f, 173.00f, 25.00f, 488.00f, 25.00f});
        this.nineImageLayouts.put("minY", new Float[]{99.00f, 83.00f, 237.00f, 445.00f, 652.00f, 800.00f, 457.00f, 17.00f, 759.00f});

        this.nineImageLayouts.put("maxX", new Float[]{391.00f, 563.00f, 730.00f, 515.00f, 677.00f, 476.00f, 289.00f, 720.00f, 231.00f});
        this.nineImageLayouts.put("maxY", new Float[]{327.00f, 339.00f, 485.00f, 678.00f, 879.00f, 1033.00f, 661.00f, 233.00f, 946.00f});

        this.nineImageLayouts.put("centerX", new Float[]{172.00f, 397.00f, 569.00f, 364.00f, 530.00f, 324.00f, 157.00f, 607.00f, 128.00f});
        this.nineImageLayouts.put("centerY", new Float[]{213.00f, 211.00f, 361.00f, 562.00f, 766.00f, 917.00f, 559.00f, 125.00f, 852.00f});

        this.nineImageLayouts.put("scaleX", new Float[]{0.65f, 0.70f, 0.70f, 0.60f, 0.60f, 0.60f, 0.50f, 0.99f, 0.85f});
        this.nineImageLayouts.put("angle", new Float[]{6.16f, 0.00f, 0.70f, 0.70f, 0.30f, 0.05f, 0.00f, 5.93f, -0.02f});

    }


    /**
     * Returns a new bitmap larger by twice the padding on each axis, filled white, with the source
     * drawn at (padding, padding). A 200x100 source with padding 3 gives 206x106 with a 3px white
     * frame.
     */
    private Bitmap addBorder(Bitmap resource, int padding) {
        Bitmap dstBmp = Bitmap.createBitmap(
                resource.getWidth() + padding * 2,
                resource.getHeight() + padding * 2,
                resource.getConfig());
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(resource, padding, padding, null);
        return dstBmp;
    }

    /**
     * Replaced by a new window on every showPopup call, while the same actionView is reused as its
     * content.
     */
    PopupWindow popupWindow;

    /**
     * Builds a 100x90 popup centred over this view. If showing it throws, the exception is logged
     * and the remove listener is still attached.
     */
    private void showPopup() {
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(actionView);


        popupWindow.setWidth(100);
        popupWindow.setHeight(90);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_image));
        // Focusable and outside-touchable together with a background drawable let a touch outside
        // the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        try {
            popupWindow.showAtLocation(PhotoSortrView.this, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            Log.d("main", "Exce " + e);

        }


        // Acts on whatever getSelectedImage returns when the button is pressed, not on the image
        // under the last touch.
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SortableImage image = getSelectedImage();
                if (image != null) {
                    // The image leaves the list before its drawable is nulled, so onDraw no longer
                    // reaches it.
                    images.remove(image);
                    image.releaseDrawable();
                }
                invalidate();


                popupWindow.dismiss();
            }


        });

    }

    private void initViews(Context c) {

        // Yellow 5px antialiased stroke settings are set up here.
        this.strokePaint.setColor(Color.YELLOW);
        this.strokePaint.setStrokeWidth(5f);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);

        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent; every popup shows this same view.
        actionView = inflater.inflate(R.layout.main_image_action_popup, null);


        removeButton = actionView.findViewById(R.id.btn_remove);

    }

    /**
     * Empties the list without invalidating, so the old images stay on screen until the next
     * redraw.
     */
    public void clearImages() {
        this.images.clear();
    }

    /**
     * Above API 12 it reads the display size through getSize; older versions use the deprecated
     * getWidth and getHeight.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void readScreenSize(Context context) {
        Display display;
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = w.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > 12) {
            Point pt = new Point();
            display.getSize(pt);
            screenWidth = pt.x;
            screenHeight = pt.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();

        }

        Log.d("main", "wid: " + screenWidth + "  Hei: " + screenHeight);

    }

    /**
     * Checks from the top of the stack down and returns the first image whose unrotated box
     * contains the touch, or null when none does.
     */
    @Override
    public SortableImage hitTest(TouchHandler.TouchPoint touch) {
        float x = touch.getX(), y = touch.getY();
        for (int i = this.images.size() - 1; i >= 0; i--) {
            SortableImage image = this.images.get(i);
            if (image.containsPoint(x, y)) {
                return image;
            }
        }
        return null;
    }


    /**
     * Counts every image ever added; clearImages and removal do not reset it, so the placement
     * pattern continues from where it left off.
     */
    int rotationCnt = 0;

    /**
     * Places the new image from the counter. On a 1080x1920 screen with a 406x306 drawable, the
     * centred box starts at left 337 and top 807. Count 1 moves it to left 674, top 404 (flush
     * right) with angle -0.4. Count 2 gives left 0, top 807. Count 3 gives left 674, top 0. Count
     * 4 gives left 169, top 404. Count 5 repeats count 1 with -0.5. Count 6 gives left 505, top
     * 1210. Count 7 gives left 505, top 0. From count 8 on, no branch matches, so the box stays
     * centred and keeps the previous angle.
     */
    public void addImage(Context context, Bitmap bitmap, int backgroundRes, int imageCount, Drawable drawable) {
        Resources resources = context.getResources();


        hostContext = context;


        images.add(new SortableImage(
                bitmap,
                resources,
                drawable));

        // The new image is last in the list, so it draws on top.
        int lastIndex = images.size() - 1;

        SortableImage sortableImage = images.get(lastIndex);
        // These are the drawable's own sizes; when the drawable was built from the bitmap, they
        // include the 3px border on each side.
        int width = sortableImage.drawable.getIntrinsicWidth();
        int height = sortableImage.drawable.getIntrinsicHeight();


        // Incremented before the branches, so the first image ever added takes the count-1 branch.
        rotationCnt = rotationCnt + 1;

        // Half-sizes are integer divisions; the centred box below uses them.
        int imgX = width / 2;
        int imgY = height / 2;
        int imgLeft = (screenWidth / 2) - imgX;
        int imgTop = (screenHeight / 2) - imgY;


        // Even counts 2, 4 and 6 and odd counts 1, 3, 5 and 7 each have a fixed offset and angle.
        if (rotationCnt % 2 == 0) {

            if (rotationCnt == 2) {

                imgLeft = (screenWidth / 2) - imgX;
                imgTop = (screenHeight / 2) - imgY;


                // Pins the box to the left edge while keeping the vertical centre.
                imgLeft = imgLeft - imgLeft;
                rotationAngle = 0.2f;


            } else if (rotationCnt == 4) {

                rotationAngle = 1.1f;

                imgLeft = (screenWidth / 2) - imgX;
                imgTop = (screenHeight / 2) - imgY;


                // Halves the distance to the left and top edges; integer division drops the
                // remainder.
                imgLeft = imgLeft - (imgLeft / 2);

                imgTop = imgTop - (imgTop / 2);


            } else if (rotationCnt == 6) {
                rotationAngle = 1.7f;
                imgLeft = (screenWidth / 2) - imgX;
                imgTop = (screenHeight / 2) - imgY;

                // Pushes the box out by half again, so it sits lower and further right than
                // centre.
                imgLeft = imgLeft + (imgLeft / 2);

                imgTop = imgTop + (imgTop / 2);

            } else if (rotationCnt == 0) {

                rotationAngle = 1.2f;
                imgLeft = (screenWidth / 2) - imgX;
                imgTop = (screenHeight / 2) - imgY;

                imgLeft = imgLeft - imgLeft;

                imgTop = imgTop - imgTop;
            }


        } else {

            if (rotationCnt == 1) {

                rotationAngle = -0.4f;
                imgLeft = (screenWidth / 2) - imgX;
                imgTop = (screenHeight / 2) - imgY;

                // Doubling the left offset gives screenWidth minus the image width for even sizes,
                // which puts the box flush against the right edge.
                imgLeft = imgLeft + imgLeft;
                imgTop = imgTop - (imgTop / 2);

            } else if (rotationCnt == 3) {


                rotationAngle = -1.2f;
                imgLeft = (screenWidth / 2) - imgX;
                imgTop = (screenHeight / 2) - imgY;

                imgLeft = imgLeft + imgLeft;
                // Pins the box to the top edge.
                imgTop = imgTop - imgTop;

            } else if (rotationCnt == 5) {


                rotationAngle = -0.5f;
                imgLeft = (screenWidth / 2) - imgX;
                imgTop = (screenHeight / 2) - imgY;

                imgLeft = imgLeft + imgLeft;
                imgTop = imgTop - (imgTop / 2);

            } else if (rotationCnt == 7) {

                rotationAngle = -1.0f;
                imgLeft = (screenWidth / 2) - imgX;
                imgTop = (screenHeight / 2) - imgY;

                imgTop = imgTop - imgTop;
                imgLeft = imgLeft + (imgLeft / 2);

            }

        }

        // The centre is the box's left/top plus the half-sizes, and both scales start at 1, so the
        // box equals the drawable's own size at the chosen corner.
        sortableImage.updateLayout(resources,
                (float) (imgX + imgLeft),
                (float) (imgY + imgTop),
                1,
                1,
                (float) imgLeft,
                (float) imgTop,
                (float) (width + imgLeft),
                (float) (height + imgTop), rotationAngle);


        this.invalidate();
    }


    /**
     * Copies the touch point. A non-null image is moved to the end of the list and becomes
     * selectedImage. A null leaves the previous selection in place.
     */
    @Override
    public void selectImage(SortableImage image, TouchHandler.TouchPoint touchPoint) {
        this.touchPoint.set(touchPoint);

        Log.v("select", "selected image" + image);

        if (image != null) {
            this.images.remove(image);
            this.images.add(image); // * * * Move to front! * * *
            selectedImage = image;
        }
        invalidate();
    }

    /**
     * Loads the image's current state into the transform. The shared scale is the mean of the two
     * axes, so scaleX 1 and scaleY 0.5 give 0.75.
     */
    @Override
    public void applyTransform(SortableImage image, TouchHandler.TransformTarget transform) {
        transform.set(image.getCenterX(), image.getCenterY(),
                (touchMode & 2) == 0,
                (image.getScaleX() + image.getScaleY()) / 2,
                (touchMode & 2) != 0,
                image.getScaleX(),
                image.getScaleY(),
                (touchMode & 1) != 0,
                image.getRotation());
    }

    /**
     * Redraws only when tryPlace accepted the new placement; a rejected move returns false and
     * leaves the image unchanged.
     */
    @Override
    public boolean updateTransform(SortableImage image, TouchHandler.TransformTarget transform, TouchHandler.TouchPoint touchPoint) {
        this.touchPoint.set(touchPoint);
        boolean changed = image.updateFrom(transform);
        if (changed) invalidate();
        return changed;
    }

    @Override
    public boolean canMove(TouchHandler.TouchPoint touch, SortableImage image) {
        return false;
    }

    /**
     * Set only by selectImage with a non-null image; both the popup's remove button and setBitmap
     * act on it.
     */
    public SortableImage selectedImage;

    public SortableImage getSelectedImage() {
        return this.selectedImage;
    }

    /**
     * Returns the live list, so changes by the caller alter what is drawn and hit-tested.
     */
    public ArrayList<SortableImage> getImages() {
        return images;
    }

    /**
     * Draws in list order, so each later image covers the earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0, imagesCount = this.images.size(); i < imagesCount; i++) {
            SortableImage sImage = this.images.get(i);

            sImage.draw(canvas);


        }

    }

    /**
     * Every final finger lift opens the popup while at least one image exists, even if the lift
     * missed every image. The event is still passed to the touch handler, and its answer is
     * returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (images.size() >= 1) {

                showPopup();

            }


        }

        return this.touchHandler.onTouchEvent(event);
    }


    /**
     * Swaps the selected image's drawable for the bordered bitmap but keeps its box, so the new
     * picture is stretched into the old bounds. It needs a selected image and an earlier addImage;
     * a null bitmap only triggers a redraw.
     */
    public void setBitmap(Bitmap bitmap) {

        if (bitmap != null) {


            selectedImage.setDrawable(new BitmapDrawable(hostContext.getResources(), addBorder(bitmap, 3)));


        }

        invalidate();
    }

    public void setback(int drawable) {
        setBackgroundResource(drawable);

    }

    /**
     * Takes the caller's list itself and does not redraw.
     */
    public void setImages(ArrayList<SortableImage> images) {
        this.images = images;
    }

    /**
     * An inner class because updateFrom reads the view's touchMode. It keeps a drawable, its
     * unrotated box, centre, per-axis scale and rotation in radians.
     */
    public class SortableImage {
        public Drawable drawable;
        private Bitmap bitmap;
        private String label;
        private float centerX;
        private float centerY;
        private float scaleX;
        private float scaleY;
        private float rotation;
        private int imageWidth;
        private int imageHeight;
        private float left;
        private float right;
        private float top;
        private float bottom;
        private int displayWidth;
        private int displayHeight;
        private boolean firstPlacement;

        /**
         * A drawable passed in is used as it is; otherwise the bitmap is wrapped with a 3px white
         * border. Display size is captured now for tryPlace's bounds check.
         */
        public SortableImage(Bitmap bitmap, Resources resources, Drawable drawable) {

            this.bitmap = bitmap;
            firstPlacement = true;
            updateDisplayMetrics(resources);


            if (drawable != null)
                this.drawable = drawable;
            else
                this.drawable = new BitmapDrawable(resources, addBorder(bitmap, 3));
        }

        private Bitmap addBorder(Bitmap resource, int padding) {
            Bitmap dstBmp = Bitmap.createBitmap(
                    resource.getWidth() + padding * 2, resource.getHeight() + padding * 2, resource.getConfig());
            Canvas canvas = new Canvas(dstBmp);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(resource, padding, padding, null);
            return dstBmp;
        }


        /**
         * Orders the two metrics by orientation, so width is the longer side in landscape and the
         * shorter in portrait. For example, 1080 and 1920 in portrait give width 1080 and height
         * 1920.
         */
        private void updateDisplayMetrics(Resources resources) {
            DisplayMetrics displaymetrics = resources.getDisplayMetrics();
            int displayWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels) :
                    Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels);
            int displayHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels) :
                    Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels);
            this.displayWidth = displayWidth;
            this.displayHeight = displayHeight;
        }

        // Accepts the new placement only while the image stays at least 100px inside the screen.
        private boolean tryPlace(float centerX, float centerY, float scaleX, float scaleY, float rotation) {


            // The image width is halved as an integer before scaling, so 407 gives 203. With width
            // 406 at scale 1 on a 1080-wide display, centre 1000 gives left 797, which is accepted
            // because it is not above 980. Centre 1200 gives left 997, which is rejected, and
            // every field keeps its last accepted value.
            float halfWidth = (float) (this.imageWidth / 2) * scaleX;


            float halfHeight = (float) (this.imageHeight / 2) * scaleY;
            // Rotation is not taken into account.
            float newLeft = centerX - halfWidth;
            float newTop = centerY - halfHeight;
            float newRight = halfWidth + centerX;
            float newBottom = halfHeight + centerY;
            if (newLeft > ((float) this.displayWidth) - 100.0f || newRight < 100.0f || newTop > ((float) this.displayHeight) - 100.0f || newBottom < 100.0f) {
                return false;
            } else {
                this.centerX = centerX;
                this.centerY = centerY;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
                this.rotation = rotation;
                this.left = newLeft;
                this.top = newTop;
                this.right = newRight;
                this.bottom = newBottom;
                return true;
            }
        }

        /**
         * Stores the box as given, with no bounds check, and always reports success.
         */
        private boolean setState(float centerX, float centerY, float scaleX, float scaleY, float left, float top, float right, float bottom, float rotation) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotation = rotation;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return true;
        }

        public float getRotation() {
            return this.rotation;
        }

        /**
         * Refreshes the display size and the drawable's own size that tryPlace later uses. It then
         * stores the caller's box unchecked, even if it does not match the centre and scale.
         */
        public void updateLayout(Resources resources, float centerX, float centerY, float scaleX, float scaleY,
                                 float left, float top, float right, float bottom, float rotation) {
            updateDisplayMetrics(resources);

            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();

            if (firstPlacement) {
                firstPlacement = false;
            }
            setState(centerX, centerY, scaleX, scaleY, left, top, right, bottom, rotation);
        }

        /**
         * Exceptions are caught here, so onDraw goes on to the remaining images.
         */
        public void draw(Canvas canvas) {
            try {
                canvas.save();

                // The canvas rotates about the box centre.
                float centerX = (right + left) / 2;
                float centerY = (bottom + top) / 2;

                drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);

                canvas.translate(centerX, centerY);
                // Rotation is stored in radians and converted to degrees for the canvas; 1.2
                // becomes about 68.8 degrees.
                canvas.rotate((rotation) * 180.0f / 3.1415927f);
                canvas.translate(-centerX, -centerY);

                drawable.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
            }
        }

        public void setDrawable(Drawable drawable) {

            this.drawable = drawable;
        }

        /**
         * Tests the unrotated box with inclusive edges. A rotated image can show corners outside
         * it, and points inside it that miss the turned picture still count as hits.
         */
        public boolean containsPoint(float x, float y) {
            return
                    x >= this.left &&
                            x <= this.right &&
                            y >= this.top &&
                            y <= this.bottom;
        }

        /**
         * With touchMode 1, both axes take the transform's single scale; only when bit 2 is set
         * are the X and Y scales read separately.
         */
        public boolean updateFrom(TouchHandler.TransformTarget target) {
            return
                    this.tryPlace(
                            target.getX(),
                            target.getY(),
                            (touchMode & 2) != 0 ? target.getScaleX() : target.getScale(),
                            (touchMode & 2) != 0 ? target.getScaleY() : target.getScale(),
                            target.getAngle()
                    );
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return this.scaleX;
        }

        public float getScaleY() {
            return this.scaleY;
        }

        /**
         * Returns the bitmap given at construction, without the border. It can differ from what is
         * drawn if a drawable was passed in or setBitmap replaced it.
         */
        public Bitmap getBitmap() {


            return bitmap;
        }

        /**
         * After this, draw and updateLayout have no drawable to use, so the image should already
         * be out of the list.
         */
        public void releaseDrawable() {
            drawable = null;
        }
    }

}
