/*
 * Draws one Unicode code point as a square icon, optionally over a solid background colour, and
 * can render itself into a bitmap. The private constructor sets up the text paints from a single
 * dp size. Each public constructor then stores a background, or leaves it at 0, and calls
 * setCodePoint. setCodePoint builds the centred StaticLayout that draw paints.
 */
package android.support.v4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class CharIconDrawable extends Drawable {

    private TextPaint contrastPaint;
    private String text;
    private TextPaint labelPaint;
    private StaticLayout layout;
    private int height;
    private int width;
    private int backgroundColor;

    /**
     * Width and height both take the pixel value of size, so the icon is always square. The glyph
     * text size uses that same pixel value.
     */
    private CharIconDrawable(final int size, final int color) {
        this.labelPaint = new TextPaint();
        this.contrastPaint = new TextPaint();
        this.backgroundColor = 0;
        new Paint();
        final Typeface font = FontCache.getActiveFont();
        this.height = ScreenUtils.dpToPx(size);
        this.width = this.height;
        this.labelPaint.setTextSize(ScreenUtils.dpToPx(size));
        this.labelPaint.setColor(color);
        this.labelPaint.setTypeface(font);
        this.contrastPaint.setTextSize(ScreenUtils.dpToPx(size));
        this.contrastPaint.setColor(Color.WHITE);
        this.contrastPaint.setTypeface(font);
    }

    public CharIconDrawable(final int size, final int color, final int codePoint) {
        // The literal 0 is an int, so this call goes to the int backgroundColor overload, not the
        // byte one, and gives no background.
        this(size, color, codePoint, 0);
    }

    public CharIconDrawable(final int size, final int color, final int codePoint, final byte flag) {
        // backgroundColor keeps the 0 set by the private constructor, so draw paints only the
        // glyph.
        this(size, color);
        this.setCodePoint(codePoint);
    }

    public CharIconDrawable(final int size, final int color, final int codePoint, final int backgroundColor) {
        this(size, color);
        // A backgroundColor of 0 means no fill, because draw skips drawColor for 0.
        this.backgroundColor = backgroundColor;
        this.setCodePoint(codePoint);
    }

    public final Bitmap toBitmap() {
        int intrinsicWidth = this.getIntrinsicWidth();
        // createBitmap rejects zero or negative sizes, so both dimensions are clamped to at least
        // 1 pixel.
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 1;
        }
        int intrinsicHeight = this.getIntrinsicHeight();
        if (intrinsicHeight <= 0) {
            intrinsicHeight = 1;
        }
        final Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the whole bitmap before drawing, so the drawable fills the bitmap.
        this.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        this.draw(canvas);
        return bitmap;
    }

    public final void setCodePoint(final int codePoint) {
        final int[] array = {codePoint};
        // new String(int[], 0, 1) encodes code points, so a supplementary code point becomes a
        // two-char surrogate pair.
        this.text = new String(array, 0, 1);
        // The layout is as wide as the icon and centre-aligned, so the glyph is centred across it
        // and starts at the top. Line spacing is 1.0x with no extra, and includepad is false.
        this.layout = new StaticLayout(this.text, this.labelPaint, this.width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        this.invalidateSelf();
    }

    public final void draw(final Canvas canvas) {
        // save and restore keep any canvas state changes from leaking out of draw. The layout
        // draws at the canvas origin, not offset by getBounds.
        canvas.save();
        if (this.backgroundColor != 0) {
            canvas.drawColor(this.backgroundColor);
        }
        if (this.layout != null) {
            this.layout.draw(canvas);
        }
        canvas.restore();
    }

    public final int getIntrinsicHeight() {
        return this.height;
    }

    public final int getIntrinsicWidth() {
        return this.width;
    }

    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public final void setAlpha(final int alpha) {
        // Alpha reaches only the glyph paint, so a background fill stays fully opaque.
        this.labelPaint.setAlpha(alpha);
    }

    public final void setColorFilter(final ColorFilter colorFilter) {
    }

}
