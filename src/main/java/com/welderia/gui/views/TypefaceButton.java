/*
 * Button that picks its font once, at construction: the name comes from the typeface attribute of
 * the TypefaceTextView styleable, and the font comes from FontCache.loadFont.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import tv.syrenor.hubblaster.R;
import android.support.v4.SharedOptions;
import android.support.v4.FontCache;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class TypefaceButton extends AppCompatButton {

    private String typefaceName = null;

    public TypefaceButton(Context context) {
        this(context, null);
    }

    /**
     * The shorter constructors chain into the three-argument one, passing null attributes and a
     * default style of 0.
     */
    public TypefaceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, defStyle, 0);
        typefaceName = a.getString(R.styleable.TypefaceTextView_typeface);
        // Falls back to SharedOptions.fontThin when no typeface attribute is set.
        if (typefaceName == null) typefaceName = SharedOptions.fontThin;
        // Recycled right after the name is read, so the TypedArray is not touched afterwards.
        a.recycle();

        if (typefaceName != null) {
            setTypeface(FontCache.loadFont(context, typefaceName));
        }
    }
}
