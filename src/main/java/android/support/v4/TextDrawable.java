/*
 * Drawable that paints a string with a TextPaint. Text containing a newline is treated as
 * multiline and is first measured by its first line. On first draw it gets a centered StaticLayout
 * built to the canvas width. From then on, intrinsic width and height come from that layout
 * instead of the measured bounds.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class TextDrawable extends Drawable {
	public TextPaint paint;
	private Rect bounds = new Rect();
	private String text = null;
	private int height = 0;
	/**
	 * Gap in pixels between the bottom of height and the text baseline when drawing a single line.
	 */
	private int baseline = ScreenUtils.dpToPx(2);
	boolean multiline;
	public StaticLayout layout;

	public TextDrawable(Context context, int textId, int size, int color,
			int height, Typeface typeface) {
		this(context.getResources().getString(textId), size, color, height,
				typeface);
	}

	public TextDrawable(String text, int size, int foregroundColor, int height) {
		this(text, size, foregroundColor, height, (byte) 0);
	}

	public TextDrawable(String text, int size, int foregroundColor, int height,
			byte flag) {
		// The flag is not used, and the text gets a null typeface.
		this(text, size, foregroundColor, height, null);
	}

	public TextDrawable(String text, int size, int foregroundColor,
			int fixedHeight,
			Typeface typeface) {
		this.text = text;

		this.multiline = this.text != null && this.text.contains("\n");
		// Only the first line is measured, so bounds reflect that line until the layout exists.
		final String t = this.multiline ? this.text.substring(0, this.text
				.indexOf("\n")) : this.text;
		this.paint = new TextPaint();
		this.paint.setTextSize(size);
		this.paint.getTextBounds(t, 0, t.length(), this.bounds);
		this.paint.setColor(foregroundColor);
		this.paint.setTypeface(typeface);

		// A fixedHeight of 0 or less falls back to the measured text height.
		this.height = fixedHeight <= 0 ? bounds.bottom - bounds.top : fixedHeight;
	}

	public final void buildLayout(int width) {
		// Line spacing multiplier 1 and extra 0; includepad false leaves out font padding.
		this.layout = new StaticLayout(this.text, this.paint, width,
				Layout.Alignment.ALIGN_CENTER, 1, 0, false);
	}

	public final void setAlignment(Paint.Align align) {
		this.paint.setTextAlign(align);
		invalidateSelf();
	}

	@Override
	public final void draw(Canvas canvas) {
		if (this.multiline && this.layout == null) {
			this.buildLayout(canvas.getWidth());
		}

		int x = 0;
		// LEFT keeps x at 0. x matters only for single-line text, since the layout places its own
		// lines.
		switch (this.paint.getTextAlign()) {
		case CENTER:
			x = canvas.getWidth() / 2;
			break;
		case RIGHT:
			x = canvas.getWidth();
			break;
		}
		if (this.layout != null) {

			this.layout.draw(canvas);
		} else {
			// Example: height 40 and a baseline value of 4 put the baseline at y=36.
			canvas.drawText(this.text, x, this.height - this.baseline,
					this.paint);
		}

	}

	@Override
	public final int getIntrinsicHeight() {

		return this.layout != null ? this.layout.getHeight() : this.height;
	}

	@Override
	public final int getIntrinsicWidth() {
		return this.layout != null ? this.layout.getWidth() : this.bounds
				.width();
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);
		invalidateSelf();
	}

}
