/*
 * Builds a ColorFilter from four slider-style values by chaining color matrices. createFilter
 * starts from the identity and post-concatenates hue, contrast, brightness and saturation steps in
 * that order, so each step acts on the previous step's output. Each step clamps its input to a
 * symmetric range and leaves the matrix unchanged when the clamped value is zero.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorMatrixFilters {

    /**
     * Holds the contrast factor for levels 0–100 in 101 entries, where index 50 is 1.0 and index
     * 100 is 10.0. applyContrast turns the chosen entry into a channel scale of 1 + entry.
     */
    private static double[] contrastCurve = {0, 0.01, 0.02, 0.04, 0.05, 0.06, 0.07, 0.08, 0.1,
            0.11, 0.12, 0.14, 0.15, 0.16, 0.17, 0.18,
            0.2, 0.21, 0.22, 0.24, 0.25, 0.27, 0.28, 0.3, 0.32,
            0.34, 0.36, 0.38, 0.4, 0.42, 0.44, 0.46,
            0.48, 0.5, 0.53, 0.56, 0.59, 0.62, 0.65, 0.68, 0.71,
            0.74, 0.77, 0.8, 0.83, 0.86, 0.89, 0.92, 0.95, 0.98, 1.0,
            1.06, 1.12, 1.18, 1.24, 1.3, 1.36, 1.42,
            1.48, 1.54, 1.6, 1.66, 1.72, 1.78, 1.84,
            1.9, 1.96, 2.0, 2.12, 2.25, 2.37, 2.5, 2.62, 2.75, 2.87, 3.0, 3.2, 3.4, 3.6,
            3.8, 4.0, 4.3, 4.7, 4.9, 5.0, 5.5, 6.0, 6.5, 6.8, 7.0, 7.3, 7.5, 7.8, 8.0, 8.4,
            8.7, 9.0, 9.4, 9.6, 9.8, 10.0};

    /**
     * Limits value to the range [-max, max]. For example clamp(150, 100) gives 100 and
     * clamp(-150, 100) gives -100.
     */
    protected static float clamp(float value, float max) {
        return Math.min(max, Math.max(-max, value));
    }

    public static ColorFilter createFilter(int brightness, int contrast,
                                           int saturation, int hue) {
        ColorMatrix cm = new ColorMatrix();
        applyHue(cm,hue);
        applyContrast(cm,contrast);
        applyBrightness(cm,brightness);
        applySaturation(cm,saturation);
        return new ColorMatrixColorFilter(cm);
    }

    public static void applyBrightness(ColorMatrix cm, float level) {
        // Adds the level directly to each color channel on the 0–255 scale, so a level of 40 lifts
        // every pixel by 40.
        level = clamp(level, 100);
        if (level == 0) {
            return;
        }

        float v = level;
        float[] mat = new float[]{
                1, 0, 0, 0, v,
                0, 1, 0, 0, v,
                0, 0, 1, 0, v,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };

        cm.postConcat(new ColorMatrix(mat));
    }

    public static void applyContrast(ColorMatrix cm, int level) {
        float v;
        level = (int) clamp(level, 100);

        if (level == 0) {
            return;
        }

        // Negative levels shrink the scale linearly. For example, -50 gives v = 63.5, so channels
        // are halved and 31.75 is added.
        if (level < 0) {
            v = level / 100f * 127 + 127;
        } else {
            float x = level % 1;
            if (x == 0) {
                // For level 50, the curve value 1.0 gives v = 254, which is a scale of 2 and an
                // offset of -63.5.
                v = (float) contrastCurve[((int) level)];
            } else {
                v = (float) ((contrastCurve[((int) level)] * (1 - x)) + (contrastCurve[((int) level) + 1] * x));
            }
            v = v * 127 + 127;
        }
        float[] mat = new float[]{
                v / 127, 0, 0, 0, 0.5f * (127 - v),
                0, v / 127, 0, 0, 0.5f * (127 - v),
                0, 0, v / 127, 0, 0.5f * (127 - v),
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };

        cm.postConcat(new ColorMatrix(mat));

    }

    public static void applyHue(ColorMatrix cm, float degree) {
        // Clamps to ±180 degrees and converts to radians. The matrix below rotates hue with
        // luminance weights whose cosine and sine terms cancel along each row, so grays stay gray.
        degree = clamp(degree, 180) / 180 * (float) Math.PI;
        if (degree == 0) {
            return;
        }
        float cosVal = (float) Math
                .cos(degree);
        float sinVal = (float) Math
                .sin(degree);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        float[] mat = new float[]{
                lumR + cosVal
                        * (1 - lumR) + sinVal * (-lumR),
                lumG + cosVal * (-lumG) + sinVal * (-lumG),
                lumB + cosVal * (-lumB) + sinVal * (1 - lumB),
                0, 0,
                lumR + cosVal * (-lumR) + sinVal * 0.143f,
                lumG + cosVal * (1 - lumG) + sinVal * 0.140f,
                lumB + cosVal * (-lumB) + sinVal * (-0.283f),
                0, 0,
                lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)),
                lumG + cosVal * (-lumG) + sinVal * lumG,
                lumB + cosVal * (1 - lumB) + sinVal * lumB,
                0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1
        };

        cm.postConcat(new ColorMatrix(mat));
    }

    public static void applySaturation(ColorMatrix cm, float level) {
        level = clamp(level, 100);
        if (level == 0) {
            return;
        }

        float value;
        if (level > 0) {
            // Positive levels are tripled: 50 gives value 2.5, while -100 gives value 0, which is
            // full grayscale with the weights below.
            value = (float) (level * 3);
        } else {
            value = level;
        }

        value = value / 100 + 1;
        float rwgt = 0.3086f, gwgt = 0.6094f, bwgt = 0.0820f;
        float[] mat = new float[]{
                rwgt * (1 - value) + value, gwgt * (1 - value), bwgt * (1 - value), 0, 0,
                rwgt * (1 - value), gwgt * (1 - value) + value, bwgt * (1 - value), 0, 0,
                rwgt * (1 - value), gwgt * (1 - value), bwgt * (1 - value) + value, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };

        cm.postConcat(new ColorMatrix(mat));
    }
}
