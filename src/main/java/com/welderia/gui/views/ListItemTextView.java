package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.bso;
import android.support.v4.bwr;
import android.support.v4.cbd;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView with optional left and right compound icons. An icon code of 0 or less means no icon.
 */
public class ListItemTextView extends AppCompatTextView {

    private bwr rightIconDrawable;
    private int rightIconType;

    private bwr leftIconDrawable;
    private int leftIconType;

    private int iconSizePx;
    private int iconColor;

    private View linkedView;
    private int linkedViewId;
    private boolean colorOverridden = false;

    public final void updateIconDrawables() {
        setCompoundDrawablesWithIntrinsicBounds(leftIconDrawable, /*top*/ null, rightIconDrawable, /*bottom*/null);
    }

    /**
     * An existing drawable is reused when the code is positive; otherwise a new one is built, or
     * the icon is cleared. The code is kept so setTextColor can rebuild the icon.
     */
    private void setLeftIcon(int iconCode) {
        if (iconCode > 0 && leftIconDrawable != null) {
            leftIconDrawable.a(iconCode);
        } else {
            leftIconDrawable = (iconCode > 0 ? new bwr(iconSizePx, iconColor, iconCode, (byte) 0) : null);
        }
        leftIconType = iconCode;
    }

    public ListItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The size and color default to the text's own values unless the attributes override them.
        iconSizePx = cbd.b((int) getTextSize());
        iconColor = getTextColors().getDefaultColor();

        TypedArray a =
                getContext().getTheme().obtainStyledAttributes(attrs, bso.ListItemTextView, defStyle, 0);

        int leftIcon = a.getInt(bso.ListItemTextView_itemIconLeft, 0);
        int rightIcon = a.getInt(bso.ListItemTextView_itemIconRight, 0);
        setLeftIcon(leftIcon);
        setRightIcon(rightIcon);
        iconSizePx = a.getInt(bso.ListItemTextView_itemIconDp, iconSizePx);
        iconColor = a.getColor(bso.ListItemTextView_itemIconDp, iconColor);
        linkedViewId = a.getResourceId(bso.ListItemTextView_itemLinkedView, 0);
        a.recycle();
        // When the icon color differs from the text color, setTextColor leaves the icons and the
        // linked view alone.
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
            rightIconDrawable.a(iconCode);
        } else {
            rightIconDrawable = (iconCode > 0 ? new bwr(iconSizePx, iconColor, iconCode, (byte) 0) : null);
        }
        rightIconType = iconCode;
    }

    @Override
    public void setTextColor(int color) {
        // Clearing the drawables makes setLeftIcon and setRightIcon build new ones in the new
        // color instead of reusing the old ones.
        super.setTextColor(color);
        if (!colorOverridden) {
            iconColor = color;
            rightIconDrawable = null;
            leftIconDrawable = null;
            setLeftIcon(leftIconType);
            setRightIcon(rightIconType);
            updateIconDrawables();
            // The linked id is looked up in the parent only here, and only when setLinked has not
            // already supplied a view.
            if (linkedViewId != 0 && linkedView == null) {
                linkedView = ((View) getParent()).findViewById(linkedViewId);
                if (linkedView != null && linkedView instanceof ButtonIcon) {
                    ((ButtonIcon) linkedView).setUseActivations(false);
                }
            }
            // The linked view must be a TextView, or this cast throws ClassCastException.
            if (linkedView != null) {
                ((TextView) linkedView).setTextColor(color);
            }
        }
    }
}
