/*
 * TextView with optional left and right glyph icons built as CharIconDrawable from integer codes,
 * plus an optional linked view that follows its text colour. The constructor reads icon codes,
 * size, colour and linked id from attributes, builds the drawables and attaches them. setTextColor
 * later recolours the icons and the linked view, unless an explicit icon colour was given.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import tv.syrenor.hubblaster.R;
import android.support.v4.CharIconDrawable;
import android.support.v4.ScreenUtils;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ListItemTextView extends AppCompatTextView {

    private CharIconDrawable rightIconDrawable;
    private int rightIconType;

    private CharIconDrawable leftIconDrawable;
    private int leftIconType;

    private int iconSizePx;
    private int iconColor;

    private View linkedView;
    private int linkedViewId;
    private boolean colorOverridden = false;

    public final void updateIconDrawables() {
        // setLeftIcon and setRightIcon only change the fields, and the drawables reach the view
        // only through this call, so a caller of setRightIcon must follow it with this.
        setCompoundDrawablesWithIntrinsicBounds(leftIconDrawable, /*top*/ null, rightIconDrawable, /*bottom*/null);
    }

    private void setLeftIcon(int iconCode) {
        // A positive code with an existing drawable only swaps the glyph and keeps the old size
        // and colour. Otherwise a new drawable is made, or null for zero and negative codes, which
        // removes the icon.
        if (iconCode > 0 && leftIconDrawable != null) {
            leftIconDrawable.setCodePoint(iconCode);
        } else {
            leftIconDrawable = (iconCode > 0 ? new CharIconDrawable(iconSizePx, iconColor, iconCode, (byte) 0) : null);
        }
        leftIconType = iconCode;
    }

    public ListItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iconSizePx = ScreenUtils.pxToDp((int) getTextSize());
        iconColor = getTextColors().getDefaultColor();

        TypedArray a =
                getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ListItemTextView, defStyle, 0);

        int leftIcon = a.getInt(R.styleable.ListItemTextView_itemIconLeft, 0);
        int rightIcon = a.getInt(R.styleable.ListItemTextView_itemIconRight, 0);
        iconSizePx = a.getInt(R.styleable.ListItemTextView_itemIconDp, iconSizePx);
        iconColor = a.getColor(R.styleable.ListItemTextView_itemIconColor, iconColor);
        setLeftIcon(leftIcon);
        setRightIcon(rightIcon);
        linkedViewId = a.getResourceId(R.styleable.ListItemTextView_itemLinkedView, 0);
        a.recycle();
        // An icon colour that differs from the default text colour counts as explicit and stops
        // setTextColor from changing the icons.
        colorOverridden = (iconColor != getTextColors().getDefaultColor());
        updateIconDrawables();
    }

    public ListItemTextView(Context context) {
        this(context, null, 0);
    }

    public ListItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLinked(View view) {
        linkedView = view;
    }

    public void setRightIcon(int iconCode) {
        if (iconCode > 0 && rightIconDrawable != null) {
            rightIconDrawable.setCodePoint(iconCode);
        } else {
            rightIconDrawable = (iconCode > 0 ? new CharIconDrawable(iconSizePx, iconColor, iconCode, (byte) 0) : null);
        }
        rightIconType = iconCode;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (!colorOverridden) {
            iconColor = color;
            // Nulling both drawables forces the icon setters onto their construction branch,
            // because the reuse branch would keep the old colour.
            rightIconDrawable = null;
            leftIconDrawable = null;
            setLeftIcon(leftIconType);
            setRightIcon(rightIconType);
            updateIconDrawables();
            // The linked view is looked up by id only once, in the parent, which must then be a
            // View. It must be a TextView, as it is cast to one to receive the same colour, and
            // for a ButtonIcon setUseActivations(false) is called first.
            if (linkedViewId != 0 && linkedView == null) {
                linkedView = ((View) getParent()).findViewById(linkedViewId);
                if (linkedView != null && linkedView instanceof ButtonIcon) {
                    ((ButtonIcon) linkedView).setUseActivations(false);
                }
            }
            if (linkedView != null) {
                ((TextView) linkedView).setTextColor(color);
            }
        }
    }
}
