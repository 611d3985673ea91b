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
    public Rect l;
    public Layout.Alignment b;
    public CharSequence c;
    public StaticLayout g;
    public final Paint j;
    public final TextPaint i;
    public int a;
    public float k;
    public boolean m;
    public int d;
    public int e;
    public int f;
    public View h;

    public TextLayoutHolder(final View view) {
        this.c = "";
        this.d = 0;
        this.e = 0;
        this.f = 0;
        this.k = 0.0f;
        this.m = true;
        this.i = new TextPaint();
        this.j = new Paint();
        // 48 is Gravity.TOP.
        this.a = 48;
        this.b = Layout.Alignment.ALIGN_NORMAL;
        this.i.setAntiAlias(true);
        this.h = view;
    }

    /**
     * Passing true drops the cached layout so it must be rebuilt. Passing false only redraws with
     * the existing one.
     */
    public final void a(final boolean b) {
        if (b) {
            this.g = null;
        }
        // A holder without a view only clears its cache.
        if (this.h != null) {
            this.h.invalidate();
        }
    }
}
