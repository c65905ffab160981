/*
 * Loads the bundled JosefinSans-Regular.ttf asset as a new Typeface on each call, and holds two
 * shared static values: a default alpha of 255 and a cached bitmap.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

public class FontLoader {
    public static int defaultAlpha = 255;
    public static Bitmap cachedBitmap;

    public static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "JosefinSans-Regular.ttf");
    }

}
