/*
 * Text view that sets its font from the typeface attribute at construction, as the button and edit
 * text do, and also owns a LabelDrawable built from the same attributes. The label is drawn on top
 * of the normal text in onDraw, and setLabel changes its text and invalidates so the next draw
 * shows it.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import tv.syrenor.hubblaster.R;
import android.support.v4.SharedOptions;
import android.support.v4.FontCache;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.welderia.gui.drawables.LabelDrawable;

/**
 * TextView class that supports typeface
 */
public class TypefaceTextView extends AppCompatTextView {

    private String typefaceName = null;

    /**
     * Created at the end of the constructor; getLabel, onDraw and setLabel use it without a null
     * check.
     */
    LabelDrawable labelDrawable;

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TypefaceTextView, defStyleAttr, 0);
        typefaceName = a.getString(R.styleable.TypefaceTextView_typeface);
        // Falls back to SharedOptions.fontThin when no typeface attribute is set.
        if (typefaceName == null) typefaceName = SharedOptions.fontThin;
        a.recycle();

        if (typefaceName != null) {
            // Specify the font by its name.
            setTypeface(FontCache.loadFont(getContext(), typefaceName));
        }

        // Initialize the custom label.
        labelDrawable = new LabelDrawable(this, attrs);
    }

    public String getLabel() {
        return labelDrawable.text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw runs first so the label is painted over the text.
        super.onDraw(canvas);

        // Draw the custom label.
        labelDrawable.draw(canvas);
    }

    /**
     * Resolves the string resource id and delegates to the String overload.
     */
    public void setLabel(int label) {
        setLabel(getResources().getString(label));
    }

    public void setLabel(String label) {
        labelDrawable.setText(label);
        invalidate();
    }
}
