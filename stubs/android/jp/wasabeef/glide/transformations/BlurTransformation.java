// Stand-in for the Glide 3 blur transformation library (not served): scales the picture down by
// the sampling factor, then box-blurs it with the given radius.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = Math.max(1, toTransform.getWidth() / sampling);
        int h = Math.max(1, toTransform.getHeight() / sampling);
        // This stub never takes a bitmap from the pool and always allocates a new one, whereas the
        // library reuses a pooled bitmap of the scaled size when one is available.
        Bitmap bitmap = Bitmap.createScaledBitmap(toTransform, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blur(pixels, w, h, 1, w);
        blur(pixels, h, w, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours up to radius away along one direction. */
    private void blur(int[] pixels, int length, int lines, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++, n++) {
                    a += line[j] >>> 24;
                    r += (line[j] >> 16) & 0xff;
                    g += (line[j] >> 8) & 0xff;
                    b += line[j] & 0xff;
                }
                pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
