/*
 * Produces filtered copies of one source image, chosen by a numeric effect id in applyFilter. Some
 * ids return a bitmap built by a helper (tinted noise, vintage overlay, reflection, glow). Others
 * draw the source through a ColorMatrix. Several first write an intermediate image into the
 * resultBitmap field (vignette, gradient, blur) and then break out of the switch, so the shared
 * tail recolors that field through applyColorMatrix. The source is kept in a static field, so each
 * newer instance replaces it for every instance, while width and height stay as each constructor
 * measured them.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import filters.BlurFilter;
import filters.GlowFilter;
import imaging.PixelUtils;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;

@SuppressLint("WrongConstant")
public class BitmapEffects {

    int width;
    int height;
    /**
     * Static, so it is shared by all instances and overwritten by each constructor call, unlike
     * the per-instance width and height.
     */
    static Bitmap sourceBitmap;
    /**
     * Holds the last output of applyFilter or of the vignette and gradient helpers.
     * applyColorMatrix reads it instead of its argument whenever that argument is non-null. It
     * starts null, so an unknown id passed before any other call returns null.
     */
    Bitmap resultBitmap = null;
    Context context;

    /**
     * Records the dimensions used by every later allocation. The helpers that size a canvas from
     * width and height assume the source still has this size.
     */
    public BitmapEffects(Context context,Bitmap source) {
        this.context = context;
        sourceBitmap = source;
        width = source.getWidth();
        height = sourceBitmap.getHeight();
    }

    /**
     * Builds a two-channel blend on a black canvas. The source passes a red MULTIPLY filter, so
     * only its red channel survives, and SCREEN onto black leaves that unchanged. The noise
     * texture then passes a green MULTIPLY filter and is screened on top, putting noise into the
     * green channel. The CLAMP shaders stretch the texture's edge pixels wherever the image is
     * larger than the texture.
     */
    private Bitmap applyNoiseTint(Bitmap sourceBitmap){


        BitmapFactory.Options options= new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap noise = BitmapFactory.decodeResource(context.getResources(), R.drawable.noise_img, options);

        int W = sourceBitmap.getWidth();
        int H = sourceBitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // Black is the neutral base for SCREEN, so each layer adds light without being darkened.
        result.eraseColor(Color.BLACK);

        Paint p = new Paint();
        BitmapShader bitmapShader = new BitmapShader(sourceBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        p.setShader(bitmapShader);
        PorterDuffColorFilter pdf = new PorterDuffColorFilter(Color.RED,
                PorterDuff.Mode.MULTIPLY);
        p.setColorFilter(pdf);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Paint p2 = new Paint();
        bitmapShader = new BitmapShader(noise, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        p2.setShader(bitmapShader);
        pdf = new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        p2.setColorFilter(pdf);
        p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Canvas c = new Canvas(result);
        c.drawRect(0, 0, W, H, p);
        c.drawRect(0, 0, W, H, p2);

        return result;
    }


    /**
     * Turns a percentage into a factor: 150 becomes 1.5 and 180 becomes 1.8 for the blur amounts
     * used below.
     */
    private float percentToFraction(int percent) {
        return percent / 100f;
    }

    @SuppressLint("NewApi")
    private Bitmap applyVintageOverlay(Bitmap sourceBitmap) {


        BitmapFactory.Options options= new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap noise = BitmapFactory.decodeResource(context.getResources(), R.drawable.noise_img, options);
        Bitmap vignette = BitmapFactory.decodeResource(context.getResources(), R.drawable.vignetee, options);

        int W = sourceBitmap.getWidth();
        int H = sourceBitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Paint p = new Paint();
        BitmapShader bitmapShader = new BitmapShader(sourceBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        p.setShader(bitmapShader);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Paint p2 = new Paint();
        p2.setAlpha(120);
        bitmapShader = new BitmapShader(noise, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        p2.setShader(bitmapShader);
        PorterDuffColorFilter pdf = new PorterDuffColorFilter(Color.parseColor("#E53D37"), PorterDuff.Mode.SRC_ATOP);
        p2.setColorFilter(pdf);
        p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        Paint p3 = new Paint();
        bitmapShader = new BitmapShader(vignette, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        p3.setShader(bitmapShader);
        p3.setAlpha(120);
        pdf = new PorterDuffColorFilter(Color.parseColor("#E3DFC4"), PorterDuff.Mode.SRC_ATOP);
        p3.setColorFilter(pdf);
        p3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));


        Canvas c = new Canvas(result);
        c.drawRect(0, 0, W, H, p);
        c.drawRect(0, 0, W, H, p2);
        c.drawRect(0, 0, W, H, p3);

        return result;
    }


    /**
     * Returns a bitmap 1.5 times the source height: the source on top, a 4-pixel divider drawn
     * with a default Paint (opaque black), and the lower half of the source flipped upside down
     * beneath it. For a 200×100 source the output is 200×150 and the flipped strip is 200×50.
     */
    public Bitmap createReflection() {
        Matrix m = new Matrix();
        // A y scale of -1 mirrors the cropped lower half vertically inside createBitmap.
        m.preScale(1, -1);
        Bitmap ref = Bitmap.createBitmap(sourceBitmap, 0, height / 2, width,
                height / 2, m, false);

        Bitmap withref = Bitmap.createBitmap(width,
                height + height / 2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(withref);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Rect divider = new Rect(0, height, width, height + 4);
        canvas.drawRect(divider, new Paint());
        canvas.drawBitmap(ref, 0, height + 4, null);

        Paint shader = new Paint();
        // The gradient fades from alpha 0x70 at the divider's top to 0 at the bottom. With DST_IN
        // only the paint's alpha counts, so the divider and reflection keep their colors but are
        // multiplied by this fading alpha. The original image above is outside the rectangle and
        // is not affected.
        LinearGradient gradient = new LinearGradient(0,
                sourceBitmap.getHeight(), 0, withref.getHeight() + 4,
                0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);

        shader.setShader(gradient);
        shader.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width,
                withref.getHeight() + 4, shader);
        return withref;

    }


    @TargetApi(11)
    public Bitmap applyFilter(int effectId) {

        ColorMatrix colorMatrix = new ColorMatrix();
        Bitmap orignalBitmap = null;
        int[] pixels = new int[width * height];

        switch (effectId) {
            case 0:

                orignalBitmap = sourceBitmap;
                resultBitmap = orignalBitmap;
                return resultBitmap;


            case 1:

                // Saturation 0 gives a grayscale copy of the source.
                colorMatrix.setSaturation(0);
                resultBitmap = applyColorMatrix(colorMatrix, null);
                return resultBitmap;



            case 2:

                orignalBitmap = applyVintageOverlay(sourceBitmap);
                resultBitmap = orignalBitmap;
                return resultBitmap;


            case 3:

                // The third row copies red into blue, and the vintage overlay is then layered on
                // this recolored copy.
                float array3[] = {
                        1f, 0, 0, 0, 0,
                        0, 1f, 0, 0, 0,
                        1f, 0, 0, 0, 0,
                        0, 0, 0, 1f, 0,
                };

                colorMatrix.set(array3);
                orignalBitmap = applyColorMatrix(colorMatrix, null);
                resultBitmap = orignalBitmap;
                resultBitmap = applyVintageOverlay(orignalBitmap);
                return resultBitmap;


            case 4:

                // Sets blue to R+G+B, with ColorMatrix clamping the result to 255. applyVignette
                // first stores a copy of the source with darkened edges in resultBitmap, and the
                // break sends that copy through this matrix.
                colorMatrix.set(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 0});
                applyVignette();
                break;


            case 5:

                // Sets green to G+B on the vignetted copy, as in case 4.
                colorMatrix.set(new float[]{1, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});
                applyVignette();
                break;


            case 6:

                applyGradientOverlay();
                return resultBitmap;


            case 7:

                // Sets red to R+B on the vignetted copy.
                colorMatrix.set(new float[]{1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});
                applyVignette();
                break;


            case 8:

                orignalBitmap = applyNoiseTint(sourceBitmap);
                resultBitmap = orignalBitmap;
                return resultBitmap;


            case 9:

                orignalBitmap = sourceBitmap;

                // Scales red to 80% and green and blue to 50%. The result is drawn into a new
                // ARGB_8888 bitmap, so alpha is kept, unlike the RGB_565 tail.
                colorMatrix.set(new float[]{0.8f, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0, 1, 0});

                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(resultBitmap);
                Paint paint = new Paint();
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
                paint.setColorFilter(f);
                c.drawBitmap(orignalBitmap, 0, 0, paint);
                return resultBitmap;


            case 10:

                BlurFilter blurRenderer = new BlurFilter();
                // Blurs the raw pixels with amount 1.5. The tail then adds blue into red on the
                // blurred image.
                blurRenderer.setAmount(percentToFraction(150));
                int[] blurredOutputPixels = blurRenderer.filter(PixelUtils.bitmapToPixels(sourceBitmap), width, height);
                resultBitmap = Bitmap.createBitmap(blurredOutputPixels, width,
                        height, Bitmap.Config.ARGB_8888);
                colorMatrix.set(new float[]{
                        1, 0, 1, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 1, 0,
                });
                break;


            case 11:

                GlowFilter glowRenderer = new GlowFilter();
                // The glow output pixels are rebuilt into a bitmap of the source size.
                orignalBitmap = Bitmap.createBitmap(glowRenderer.filter(PixelUtils.bitmapToPixels(sourceBitmap), width, height),
                        width, height, Bitmap.Config.ARGB_8888);
                resultBitmap = orignalBitmap;
                return resultBitmap;


            case 12:

                orignalBitmap = createReflection();
                resultBitmap = orignalBitmap;
                return resultBitmap;


            case 13:

                orignalBitmap = createGlow(true);
                resultBitmap = orignalBitmap;
                return resultBitmap;


            case 14:

                // Saturation 1 is the identity, so this step only redraws the source into an
                // opaque RGB_565 bitmap before blurring it at amount 1.5.
                colorMatrix.setSaturation(1);
                Bitmap satuteredBitmap = Bitmap.createBitmap(width,
                        height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(satuteredBitmap);
                Paint paint2 = new Paint();
                paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                canvas.drawBitmap(sourceBitmap, 0, 0, paint2);

                BlurFilter blurRenderer14 = new BlurFilter();
                blurRenderer14.setAmount(percentToFraction(150));
                resultBitmap = Bitmap.createBitmap(blurRenderer14.filter(PixelUtils.bitmapToPixels(satuteredBitmap), width, height),
                        width, height, Bitmap.Config.ARGB_8888);

                // The tail subtracts 2 from each color channel on the 0–255 scale, which darkens
                // the image slightly.
                colorMatrix.set(new float[]{
                        1f, 0, 0, 0, -2f,
                        0, 1f, 0, 0, -2f,
                        0, 0, 1f, 0, -2f,
                        0, 0, 0, 1f, 0});

                break;

            case 15:

                BlurFilter blurRenderer2 = new BlurFilter();
                // Applies a stronger blur (1.8) into RGB_565. The tail then sets blue to R+G+B.
                blurRenderer2.setAmount(percentToFraction(180));
                int[] blurredOutputPixels2 = blurRenderer2.filter(PixelUtils.bitmapToPixels(sourceBitmap), width, height);
                resultBitmap = Bitmap.createBitmap(blurredOutputPixels2, width,
                        height, Bitmap.Config.RGB_565);
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        1, 1, 1, 0, 0,
                        0, 0, 0, 1, 0,
                });
                break;


            case 16:

                // Sepia-style weights mix all three inputs into each output channel. ColorMatrix
                // reads only the first 20 entries, so the fifth row has no effect. The tail
                // recolors the vignetted copy.
                colorMatrix.set(new float[]{
                        .393f, .769f, .189f, 0, 0,
                        .349f, .686f, .168f, 0, 0,
                        .272f, .534f, .131f, 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1,
                });
                applyVignette();
                break;


            default:
                return resultBitmap;
        }

        // Shared tail for the cases that break. Because resultBitmap is non-null here,
        // applyColorMatrix draws the field rather than the source.
        resultBitmap = applyColorMatrix(colorMatrix, resultBitmap);
        return resultBitmap;
    }


    /**
     * Draws into a new opaque RGB_565 bitmap of the constructor's size, so any transparency is
     * lost. The argument only acts as a flag: when it is non-null the resultBitmap field is drawn,
     * and when it is null the static sourceBitmap is drawn.
     */
    public Bitmap applyColorMatrix(ColorMatrix colorMatrix, Bitmap orignalBitmap) {
        Bitmap finalBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(orignalBitmap != null ? this.resultBitmap : sourceBitmap, 0, 0, paint);
        return finalBitmap;
    }


    @SuppressLint("NewApi")
    public Bitmap createGlow(boolean value) {

        Paint paint = new Paint();
        Bitmap mBitmapResult = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(mBitmapResult);
        // extractAlpha yields an alpha-only bitmap, which Canvas paints in the Paint's color.
        Bitmap alpha = sourceBitmap.extractAlpha();
        canvas.drawBitmap(sourceBitmap, 0f, 0f, paint);
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(alpha, 0f, 0f, paint);

        if (value) {
            paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
            paint.setAlpha(100);
            canvas.drawBitmap(alpha, 0f, 0f, paint);
        }
        return mBitmapResult;
    }


    /**
     * Writes a mutable ARGB copy of the source into resultBitmap and covers it with a vertical
     * five-stop gradient at alpha 110 of 255. The first stop sits at 0.2, so the top fifth is a
     * flat first color. The method returns nothing, so callers read the field.
     */
    public void applyGradientOverlay() {

        int[] mColors = new int[]{
                Color.parseColor("#FFD900"),
                Color.parseColor("#FF5300"),
                Color.parseColor("#FF0D00"),
                Color.parseColor("#AD009F"),
                Color.parseColor("#1924B1"),};
        float[] mPositions = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};

        resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        Shader shader = new LinearGradient(0, 0, 0, canvas.getHeight(),
                mColors, mPositions,
                Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(110);
        paint.setShader(shader);
        canvas.drawRect(0f, 0f, canvas.getWidth(), canvas.getHeight(), paint);

    }


    /**
     * Writes into resultBitmap a copy of the source with edge strips one fifth of the width or
     * height deep, shaded from black at the border to transparent inward. For a 500×400 image the
     * side strips are 100 px wide and the top and bottom strips are 80 px tall. Where the left
     * strip meets the top or bottom strip, the shading adds up.
     */
    public void applyVignette() {
        final int mStrength = 125;
        final int mMargin = 5;

        resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        int marginW = width / mMargin;
        int marginH = height / mMargin;

        LinearGradient grLeft = new LinearGradient(
                0,
                height / 2,
                marginW,
                height / 2,
                Color.BLACK,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP);

        LinearGradient grTop = new LinearGradient(
                width / 2,
                0,
                width / 2,
                marginH,
                Color.BLACK,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP);

        LinearGradient grRight = new LinearGradient(
                width,
                height / 2,
                width - marginW,
                height / 2,
                Color.BLACK,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP);

        LinearGradient grBottom = new LinearGradient(
                width / 2,
                height,
                width / 2,
                height - marginH,
                Color.BLACK,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP);

        Paint p = new Paint();

        p.setShader(grLeft);
        p.setAntiAlias(true);
        p.setDither(true);
        // setAlpha here scales the gradient's output, so the black edge reaches only 125/255
        // opacity.
        p.setAlpha(mStrength);
        canvas.drawRect(new RectF(new Rect(0, 0, marginW, height)), p);

        p.setShader(grTop);
        canvas.drawRect(new RectF(new Rect(0, 0, width, marginH)), p);

        p.setShader(grRight);
        canvas.drawRect(new RectF(new Rect(width, 0, width - marginW, height)), p);

        p.setShader(grBottom);
        canvas.drawRect(new RectF(new Rect(0, height - marginH, width, height)), p);

    }


}
