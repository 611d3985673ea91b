/*
 * Receives the result of AsyncImageLoadTask: the requested path, and the drawable or null when
 * loading failed.
 */
package android.support.v4;

import android.graphics.drawable.Drawable;

public interface LoadCallback {
    void onImageLoaded(String filePath, Drawable result);
}
