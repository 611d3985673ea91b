/*
 * Holds the text, paints, alignment, gravity, margins and cached StaticLayout used to draw text in
 * a view. Its refresh method can drop the cached layout and repaints the view.
 */
package android.support.v4;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

public final class TextLayoutHolder
{
    public Rect boxRect;
    public Layout.Alignment alignment;
    public CharSequence text;
    public StaticLayout layout;
    public final Paint boxPaint;
    public final TextPaint textPaint;
    public int gravity;
    public float textTop;
    public boolean usePadding;
    public int boxColor;
    public int marginHorizontal;
    public int marginVertical;
    public View view;

    /**
     * layout starts null and text starts empty. Only textPaint is made antialiased; boxPaint keeps
     * its defaults.
     */
    public TextLayoutHolder(final View view) {
        this.text = "";
        this.boxColor = 0;
        this.marginHorizontal = 0;
        this.marginVertical = 0;
        this.textTop = 0.0f;
        this.usePadding = true;
        this.textPaint = new TextPaint();
        this.boxPaint = new Paint();
        this.gravity = Gravity.TOP;
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.textPaint.setAntiAlias(true);
        this.view = view;
    }

    /**
     * Pass true after changing the text or paint settings so the cached layout is discarded; false
     * only repaints.
     */
    public final void refresh(final boolean dropLayout) {
        if (dropLayout) {
            this.layout = null;
        }
        // A null view is allowed and simply skips the repaint.
        if (this.view != null) {
            this.view.invalidate();
        }
    }
}
