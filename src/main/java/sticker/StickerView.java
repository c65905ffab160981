package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;

/**
 * Full-size overlay that draws one bitmap through a matrix. One finger drags it, two fingers
 * scale and rotate it about its centre, and in edit mode the top-left handle removes it while the
 * bottom-right handle scales and rotates it. Touches outside the bitmap are not consumed, so the
 * views below receive them.
 */
public class StickerView extends View {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_PINCH = 2;
    private static final int MODE_HANDLE = 3;

    private static final float HANDLE_SIZE = 40f;
    /**
     * Finger spans below this many pixels are too small to scale or rotate by.
     */
    private static final float MIN_SPAN = 10f;
    /**
     * The longest side is never scaled below this many pixels (or the starting size, if smaller).
     */
    private static final float MIN_SIZE = 30f;

    private Bitmap bitmap;
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private boolean matrixReady;
    private float minScale;
    private boolean inEdit;
    private OperationListener listener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = MODE_NONE;
    private boolean tracking;
    private float lastX, lastY;
    private float centerX, centerY;
    private float startSpan, startAngle, startScale;

    public StickerView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrixReady = false;
        initMatrix(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initMatrix(w, h);
    }

    /**
     * Centres the bitmap once the view has a size. A bitmap larger than the view is scaled to
     * fit half of it.
     */
    private void initMatrix(int w, int h) {
        if (matrixReady || bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float scale = 1f;
        if (bw > w || bh > h) {
            scale = Math.min(w / 2f / bw, h / 2f / bh);
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
        minScale = Math.min(scale, MIN_SIZE / Math.max(bw, bh));
        matrixReady = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        initMatrix(getWidth(), getHeight());
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] p = corners();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], framePaint);
        }
        drawHandle(canvas, deleteIcon, p[0], p[1]);
        drawHandle(canvas, resizeIcon, p[4], p[5]);
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            float r = HANDLE_SIZE / 2;
            canvas.drawBitmap(icon, null, new RectF(x - r, y - r, x + r, y + r), bitmapPaint);
        }
    }

    /**
     * Returns the mapped corners: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            return onDown(event.getX(), event.getY());
        }
        if (!tracking) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == MODE_NONE) {
                    break;
                }
                startPinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                tracking = false;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onDown(float x, float y) {
        mode = MODE_NONE;
        tracking = false;
        if (bitmap == null || !matrixReady) {
            return false;
        }
        float[] p = corners();
        if (inEdit && onHandle(x, y, p[0], p[1])) {
            if (listener != null) {
                listener.onRemove();
            }
        } else if (inEdit && onHandle(x, y, p[4], p[5])) {
            startScaleRotate(x, y);
            mode = MODE_HANDLE;
        } else if (contains(x, y)) {
            if (listener != null) {
                listener.onRaise(this);
                listener.onSelect(this);
            }
            mode = MODE_DRAG;
            lastX = x;
            lastY = y;
        } else {
            return false;
        }
        tracking = true;
        return true;
    }

    private void onMove(MotionEvent event) {
        if (mode == MODE_DRAG) {
            float x = event.getX(0), y = event.getY(0);
            matrix.postTranslate(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
            invalidate();
        } else if (mode == MODE_HANDLE) {
            scaleRotate(event.getX(0) - centerX, event.getY(0) - centerY);
        } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
            float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
            if (startSpan < MIN_SPAN) {
                // The fingers started too close together; start over once they are apart.
                startPinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            } else {
                scaleRotate(dx, dy);
            }
        }
    }

    /**
     * Continues with the remaining fingers: a pinch on the first two left, or a drag on the last.
     */
    private void onPointerUp(MotionEvent event) {
        if (mode == MODE_NONE) {
            return;
        }
        int up = event.getActionIndex();
        int[] left = new int[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != up) {
                left[n++] = i;
            }
        }
        if (n >= 2) {
            startPinch(event.getX(left[0]), event.getY(left[0]), event.getX(left[1]), event.getY(left[1]));
        } else if (n == 1) {
            mode = MODE_DRAG;
            lastX = event.getX(left[0]);
            lastY = event.getY(left[0]);
        }
    }

    private void startPinch(float x0, float y0, float x1, float y1) {
        startScaleRotate(0, 0);
        float dx = x1 - x0, dy = y1 - y0;
        startSpan = (float) Math.hypot(dx, dy);
        startAngle = (float) Math.atan2(dy, dx);
        mode = MODE_PINCH;
    }

    /**
     * Saves the matrix and bitmap centre, and measures the start vector from the centre to the
     * given point.
     */
    private void startScaleRotate(float x, float y) {
        startMatrix.set(matrix);
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        centerX = c[0];
        centerY = c[1];
        float[] v = {1, 0};
        matrix.mapVectors(v);
        startScale = (float) Math.hypot(v[0], v[1]);
        startSpan = (float) Math.hypot(x - centerX, y - centerY);
        startAngle = (float) Math.atan2(y - centerY, x - centerX);
    }

    /**
     * Scales by the length ratio and rotates by the angle change of (dx, dy) against the start
     * vector, both about the bitmap centre and starting from the saved matrix.
     */
    private void scaleRotate(float dx, float dy) {
        float span = (float) Math.hypot(dx, dy);
        if (span < MIN_SPAN || startSpan < MIN_SPAN) {
            return;
        }
        float ratio = Math.max(span / startSpan, minScale / startScale);
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - startAngle);
        matrix.set(startMatrix);
        matrix.postScale(ratio, ratio, centerX, centerY);
        matrix.postRotate(degrees, centerX, centerY);
        invalidate();
    }

    private static boolean onHandle(float x, float y, float hx, float hy) {
        return Math.abs(x - hx) <= HANDLE_SIZE / 2 && Math.abs(y - hy) <= HANDLE_SIZE / 2;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    public interface OperationListener {
        void onRemove();

        void onSelect(StickerView view);

        void onRaise(StickerView view);
    }
}
