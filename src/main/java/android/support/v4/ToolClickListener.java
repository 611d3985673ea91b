/*
 * On a tap, parses the view's String tag as an integer and fetches the toolbox's click listener. A
 * tag that is not a String throws ClassCastException.
 */
package android.support.v4;

import android.view.View;

import com.welderia.gui.views.ToolBox;

public final class ToolClickListener implements View.OnClickListener {


    private ToolBox toolBox;

    public ToolClickListener(final ToolBox toolBox) {
        this.toolBox = toolBox;
    }
    public final void onClick(final View view) {
        Integer.valueOf((String)view.getTag()).intValue();
        ToolBox.getToolboxClickListener(this.toolBox);
    }

}
