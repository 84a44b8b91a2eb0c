/*
 * Loads a picture from a content uri as a bitmap no bigger than needed, in two passes: the first
 * reads only its size, the second decodes it at the chosen power-of-two sample.
 */
package bald.face.changer.camera.baldify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class LoadImage {

    /**
     * Decodes the picture at the uri sampled down by the largest power of two that keeps both sides
     * at least the requested size. Example: 4000x3000 asked for 1066x800 is sampled by 2 to
     * 2000x1500. Gives null when the picture can't be read.
     */
    public static Bitmap decodeSampledBitmapFromResource(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This is a bounds-only pass: it fills outWidth and outHeight without allocating any
            // pixels.
            options.inJustDecodeBounds = true;
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            // outWidth stays -1 when the stream isn't a decodable image.
            if (options.outWidth == -1) {
                return null;
            }

            options.inSampleSize = 1;
            // Doubling stops before either side would drop under the request, so the result is
            // never smaller than asked unless the source already is.
            while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                    && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
