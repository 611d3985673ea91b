/*
 * Opens a named file from the app's assets on every openStream call, so ImageLoader.decodeSource
 * can read the same asset once for bounds and again for pixels.
 */
package android.support.v4;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

final class AssetStreamSource implements ImageLoader.StreamSource {
    private String assetPath;
    private Context context;

    AssetStreamSource(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    @Override
    public final InputStream openStream() throws IOException {
        return this.context.getAssets().open(this.assetPath);
    }
}
