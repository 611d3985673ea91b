package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.bso;
import android.support.v4.bvj;
import android.support.v4.byd;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class TypefaceButton extends AppCompatButton {

    private String typefaceName = null;

    public TypefaceButton(Context context) {
        this(context, null);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the typeface name from the TypefaceTextView styleable shared by all typeface
        // views.
        TypedArray a = context.obtainStyledAttributes(attrs, bso.TypefaceTextView, defStyle, 0);
        typefaceName = a.getString(bso.TypefaceTextView_typeface);
        // Falls back to bvj.g when no typeface attribute is set.
        if (typefaceName == null) typefaceName = bvj.g;
        // The typed array is recycled before the name is used.
        a.recycle();

        if (typefaceName != null) {
            setTypeface(byd.a(context, typefaceName));
        }
    }
}
