package imaging;

import android.graphics.Bitmap;

public class PixelUtils {

    /**
     * Row by row ARGB pixels, width * height of them.
     */
    public static int[] bitmapToPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
