/*
 * Abstract LinearLayout base built with a null context; setDefaultLayout does nothing.
 */
package com.welderia.gui.layouts;

import android.widget.LinearLayout;

public abstract class CompoundLinearLayout extends LinearLayout {

    protected CompoundLinearLayout() {
        super(null);
    }

    protected void setDefaultLayout(int resourceId){
    }
}
