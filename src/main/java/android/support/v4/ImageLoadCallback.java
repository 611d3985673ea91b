/*
 * Shows a loaded image in the URL image view and switches the view to centre-crop scaling. It then
 * detaches the view's loader once the image is in place.
 */
package android.support.v4;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welderia.gui.views.ImageViewUrl;

public final class ImageLoadCallback implements LoadCallback {


    private ImageViewUrl imageView;
    public ImageLoadCallback(final ImageViewUrl url) {
        this.imageView = url;
    }
    @Override
    public final void onImageLoaded(final String url, final Drawable drawable) {
        this.imageView.setImageDrawable(drawable);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageViewUrl.detachLoader(this.imageView);
    }

}
