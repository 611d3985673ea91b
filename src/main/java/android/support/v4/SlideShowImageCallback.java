/*
 * Applies a loaded image, or the slide show's placeholder when loading failed, as the background
 * of a FrameLayoutSlideShow, then stops its looping and reports whether loading succeeded.
 */
package android.support.v4;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welderia.layouts.FrameLayoutSlideShow;

public final class SlideShowImageCallback implements LoadCallback {
	private FrameLayoutSlideShow slideShow;
	private boolean crossFade;
	private FrameLayoutSlideShow.ResultCallback listener;

	public SlideShowImageCallback(FrameLayoutSlideShow slideShow,
			boolean crossFade, FrameLayoutSlideShow.ResultCallback listener) {
		this.slideShow = slideShow;
		this.crossFade = crossFade;
		this.listener = listener;
	}

	@Override
	public final void onImageLoaded(String id, Drawable fetched) {
		final boolean success = fetched != null;
		final Drawable drawable = fetched == null ?
			slideShow.getResources().getDrawable(
				FrameLayoutSlideShow.placeholderResId) : fetched;
		// The label is cleared only for a real image, so a failed load keeps it beside the
		// placeholder.
		if(success) {
			slideShow.setLabel(null);
		}

		// Bitmaps are wrapped in ScaledBitmapDrawable; other drawable types are used as they are.
		final Drawable bgDrawable = drawable instanceof BitmapDrawable
			? new ScaledBitmapDrawable((BitmapDrawable)
				drawable, 6) : drawable;
		if(crossFade) {
			FrameLayoutSlideShow.crossFadeBackground(slideShow, bgDrawable);
		} else {
			FrameLayoutSlideShow.setBackground(slideShow, bgDrawable);
		}
		// The foreground is cleared and both flags turned off before redrawing, so the listener is
		// called on a settled view.
		slideShow.setForeground(null);
		slideShow.enabled = false;
		slideShow.looping = false;
		slideShow.invalidate();
		if(listener != null) {
			listener.onResult(success);
		}
	}

}
