/*
 * Sets an image as the background of the view given at construction, then makes that view visible.
 */
package android.support.v4;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundImageCallback implements LoadCallback {

    private View view;

    public BackgroundImageCallback(View view) {
        this.view = view;
    }

    @Override
    public final void onImageLoaded(String url, Drawable drawable) {
        view.setBackground(drawable);
        view.setVisibility(View.VISIBLE);
    }
}
