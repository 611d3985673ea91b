/*
 * Runnable that looks up the tab listener from the select view when it runs and hands it the
 * captured index array.
 */
package android.support.v4;

import com.welderia.gui.views.ButtonFlipperSelect;

/**
 * Reports the captured tab indices to the tab listener after a selection has changed.
 */
public final class SelectRefreshTask implements Runnable {


    private ButtonFlipperSelect selectView;
    private int[] indices;

    public SelectRefreshTask(final ButtonFlipperSelect select, final int[] indices) {
        this.selectView = select;
        // The array reference is stored, not copied, so changes made to it before run are seen by
        // the listener.
        this.indices = indices;
    }
    public final void run() {
        final ButtonFlipperSelect.OnTabSelectionListener listener = ButtonFlipperSelect.getTabListener(this.selectView);
        ButtonFlipperSelect.getSelectedIndex(this.selectView);
        ButtonFlipperSelect.getPreviousIndex(this.selectView);
        listener.onTabSelected(this.indices);
    }

}
