/*
 * Abstract LinearLayout base built with a null context; setDefaultLayout does nothing.
 */
package com.welderia.gui.layouts;

import android.widget.LinearLayout;

public abstract class CompoundFrameLayout extends LinearLayout {

    protected CompoundFrameLayout() {
        super(null);
    }

    protected void setDefaultLayout(int resourceId){
    }
}
