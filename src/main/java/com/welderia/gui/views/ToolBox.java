/*
 * LinearLayout of command views that starts hidden and is shown with a title through setTitle.
 * After inflation, each direct child with a String tag gets the shared click and long-click
 * listeners, and a TextView child with id txtTitle becomes the title view; views added later are
 * not wired. The listener set with setOnToolboxClickListener is read back through the static
 * getter.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.support.v4.EmptyListener;
import android.support.v4.ToolClickListener;
import android.support.v4.ToolLongClickListener;
import android.support.v4.StringUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.syrenor.hubblaster.R;

/**
 * The ToolBox holds command views. Children tagged with a String receive the toolbox click
 * and long click listeners; the TextView with id txtTitle displays the title.
 */
public class ToolBox extends LinearLayout {

    private View.OnClickListener clickListener = new ToolClickListener(this);
    private View.OnLongClickListener longClickListener = new ToolLongClickListener(this);

    private EmptyListener toolboxClickListener;

    private TextView titleView;

    public static EmptyListener getToolboxClickListener(ToolBox box) {
        return box.toolboxClickListener;
    }

    public void setOnToolboxClickListener(EmptyListener listener) {
        toolboxClickListener = listener;
    }

    private void setTitleMode(boolean titleMode) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            Object s = child.getTag();
            if (s != null && s instanceof String) {
                // In title mode the String-tagged children are hidden, and the container itself is
                // made visible either way.
                child.setVisibility(titleMode ? GONE : VISIBLE);
            }
        }
        setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are scanned, and a String-tagged txtTitle view counts as a command,
        // not as the title.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View v = getChildAt(i);
            Object s = v.getTag();
            if (s != null && s instanceof String) {
                v.setOnClickListener(this.clickListener);
                v.setOnLongClickListener(this.longClickListener);
            } else if (v.getId() == R.id.txtTitle && v instanceof TextView) {
                this.titleView = (TextView) v;
            }
        }
        // The toolbox stays hidden after inflation until setTitle decides its visibility.
        setVisibility(GONE);
    }

    public ToolBox(Context context) {
        this(context, null);
    }


    public ToolBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * The commands are shown first. The toolbox then stays visible only when StringUtils.isBlank does not reject
     * the title.
     */
    public void setTitle(String title) {
        // titleView is null when no txtTitle TextView was found at inflation. The text is then
        // dropped, but visibility still follows the title.
        if (titleView != null) {
            titleView.setText(title);
        }
        setTitleMode(false);
        setVisibility((StringUtils.isBlank(title) ? GONE : VISIBLE));
    }
}
