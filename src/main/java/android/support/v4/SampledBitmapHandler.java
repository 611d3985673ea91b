/*
 * Decodes an HTTP body straight into a Bitmap at a fixed sample size and stores it in result for
 * loadUrl to read. For example, size 4 on a 1000x800 image yields 250x200, and result is null if
 * the body does not decode.
 */
package android.support.v4;

import android.graphics.BitmapFactory;

import java.io.InputStream;

final class SampledBitmapHandler extends ImageLoader.StreamHandler {
    private int sampleSize;

    SampledBitmapHandler(int sampleSize) {
        super((byte)0);
        this.sampleSize = sampleSize;
    }

    @Override
    public final void readStream(InputStream input) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        this.result = BitmapFactory.decodeStream(input, null, options);
    }
}
