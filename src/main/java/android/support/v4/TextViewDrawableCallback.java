/*
 * Puts a loaded bitmap behind a TextView and clears its text only when the image id still equals
 * the view's tag; the drawable must be a BitmapDrawable.
 */
package android.support.v4;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

final class TextViewDrawableCallback implements LoadCallback {
	private TextView view;
	
	TextViewDrawableCallback(TextView view) {
		this.view = view;
	}
	
	@Override
	public final void onImageLoaded(String id, Drawable drawable) {
		if (drawable != null && id.equals(view.getTag())) {
			view.setBackground(new ScaledBitmapDrawable((BitmapDrawable) drawable, 6));
			view.setText(null);
		}
	}
}
