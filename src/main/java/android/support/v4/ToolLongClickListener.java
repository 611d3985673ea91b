/*
 * Same tag parsing and listener lookup as a tap, but for a long press; returning true consumes it.
 * A null tag makes Integer.valueOf throw.
 */
package android.support.v4;

import android.view.View;

import com.welderia.gui.views.ToolBox;

public final class ToolLongClickListener implements View.OnLongClickListener {


    private ToolBox toolBox;

    public ToolLongClickListener(final ToolBox toolBox) {
        this.toolBox = toolBox;
    }
    public final boolean onLongClick(final View view) {
        Integer.valueOf((String)view.getTag()).intValue();
        ToolBox.getToolboxClickListener(this.toolBox);
        return true;
    }

}
