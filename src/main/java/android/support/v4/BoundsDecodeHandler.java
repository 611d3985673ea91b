/*
 * Reads only an image's dimensions from an HTTP body: decoding with inJustDecodeBounds fills
 * outWidth and outHeight in the options object that loadUrlScaled shares and reads after the
 * fetch.
 */
package android.support.v4;

import android.graphics.BitmapFactory;

import java.io.InputStream;

final class BoundsDecodeHandler extends ImageLoader.StreamHandler {
    private BitmapFactory.Options options;

    BoundsDecodeHandler(BitmapFactory.Options options) {
        super((byte) 0);
        this.options = options;
    }

    @Override
    public final void readStream(InputStream input) {
        this.options.inJustDecodeBounds = true;
        this.result = BitmapFactory.decodeStream(input, null, this.options);
    }
}
