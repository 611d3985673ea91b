/*
 * Draws several drawables as one vertical stack, after an optional background fill. Each child is
 * centered horizontally, and the stack as a whole is centered vertically. The stack's height is
 * the sum of the children's intrinsic heights plus the spacing between neighbours.
 */
package android.support.v4;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public final class StackedDrawable extends Drawable {
	private Drawable[] children;
	private int spacing = 0;
	private int backgroundColor = 0;

	public StackedDrawable(Drawable drawable, int backgroundColor) {
		this(new Drawable[] { drawable }, 0, backgroundColor);
	}

	public StackedDrawable(Drawable[] drawables, int spacing) {
		this(drawables, spacing, 0);
	}

	private StackedDrawable(Drawable[] drawables,
			int spacing,
			int backgroundColor) {
		this.children = drawables;
		this.spacing = spacing;
		this.backgroundColor = backgroundColor;
	}

	@Override
	public final void draw(Canvas canvas) {
		// A color of 0 means no fill.
		if (this.backgroundColor != 0)
			canvas.drawColor(this.backgroundColor);

		int n = this.children.length; /* number of items to draw */
		Drawable[] drawables = this.children; /* the items */
		int i = 0;
		
		int offsetY = 0;
		int totalHeight = 0;

		for (final Drawable d : drawables)
			totalHeight += d.getIntrinsicHeight();

		// Example: heights 20 and 30 with spacing 10 give 60. On a 100-high canvas centerY is 50,
		// so the first child starts at y=20 and the second at 20+30 = 50.
		if (n > 1)
			totalHeight += (n - 1) * this.spacing;

		int centerX = canvas.getWidth() >> 1;
		int centerY = canvas.getHeight() >> 1;

		for (; i < n; ++i) {
			// save and restore keep each child's translate from carrying over into the next child.
			canvas.save();
			Drawable d = this.children[i];

			// A multiline TextDrawable gets its layout built for the canvas width before it is
			// positioned, so its intrinsic width comes from that layout.
			if (d instanceof TextDrawable) {
				TextDrawable text = (TextDrawable) d;
				if (text.multiline && text.layout == null)
					text.buildLayout(canvas.getWidth());
			}

			canvas.translate(
					centerX - (d.getIntrinsicWidth() >> 1),
					centerY
							- (totalHeight >> 1)
							+ offsetY);

			d.draw(canvas);
			offsetY += (d.getIntrinsicHeight() + this.spacing);
			canvas.restore();
		}

	}

	@Override
	public final int getOpacity() {
		// Takes the first child's opacity, so the array needs at least one element.
		return this.children[0].getOpacity();
	}

	@Override
	public final void setAlpha(int alpha) {
		for (Drawable k : this.children) {
			k.setAlpha(alpha);
		}
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		for (Drawable k : this.children) {
			k.setColorFilter(cf);
		}
	}

}
