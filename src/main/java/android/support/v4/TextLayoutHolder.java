package android.support.v4;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/**
 * Mutable text-layout state for a view: the text, paints, margins and alignment, plus a cached
 * StaticLayout.
 */
public final class TextLayoutHolder
{
    public Rect bounds;
    public Layout.Alignment alignment;
    public CharSequence text;
    public StaticLayout layout;
    public final Paint paint;
    public final TextPaint textPaint;
    public int gravity;
    public float spacing;
    public boolean enabled;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public View view;

    public TextLayoutHolder(final View view) {
        this.text = "";
        this.marginLeft = 0;
        this.marginTop = 0;
        this.marginRight = 0;
        this.spacing = 0.0f;
        this.enabled = true;
        this.textPaint = new TextPaint();
        this.paint = new Paint();
        // 48 is Gravity.TOP.
        this.gravity = 48;
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.textPaint.setAntiAlias(true);
        this.view = view;
    }

    /**
     * Passing true drops the cached layout so it must be rebuilt. Passing false only redraws with
     * the existing one.
     */
    public final void invalidateLayout(final boolean b) {
        if (b) {
            this.layout = null;
        }
        // A holder without a view only clears its cache.
        if (this.view != null) {
            this.view.invalidate();
        }
    }
}
