/*
 * Receives a loaded image and shows it as the left compound drawable of a playlist clip, scaled to
 * the width and height given at construction.
 */
package android.support.v4;

import android.graphics.drawable.Drawable;

import com.welderia.video.PlaylistClip;

public final class CompoundDrawableLoader implements LoadCallback {
    private PlaylistClip clip;
    private int width;
    private int height;

    public CompoundDrawableLoader(PlaylistClip clip, int width, int height) {
        this.clip = clip;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onImageLoaded(String key, Drawable drawable) {
        // A null image is skipped, so the clip keeps whatever drawable it had. The key argument is
        // not used.
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already set, so they must be set first,
            // or the image would not show at this size.
            drawable.setBounds(0, 0, this.width, this.height);
            clip.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
