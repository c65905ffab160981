/*
 * Decodes an image file into a bitmap that is downsampled by a power of two. It first reads only
 * the dimensions, then decodes the pixels with a sample size chosen from them. A missing file, a
 * read error or running out of memory returns null.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapLoader {
    public static Bitmap decodeSampled(File file) {
        Bitmap result;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int scale = 1;
            while (imageWidth/2 >= 100 && imageHeight/2 >= 100) {
                imageWidth /= 2;
                imageHeight /= 2;
                scale *= 2;
            }

            scale = scale >= 2 ? scale / 2 : scale;

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;

            try (FileInputStream fis2 = new FileInputStream(file)) {
                result = BitmapFactory.decodeStream(fis2, null, decodeOptions);
            }

            return result;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError oome) {
            return null;
        }
    }
}
