package android.support.v4;

import com.welderia.gui.views.ButtonFlipperSelect;

/**
 * Applies a pending selection, refreshes the buttons, then reports the captured indices.
 */
public final class SelectRefreshTask implements Runnable {


    private ButtonFlipperSelect selectView;
    private int[] indices;

    public SelectRefreshTask(final ButtonFlipperSelect select, final int[] indices) {
        this.selectView = select;
        this.indices = indices;
    }
    public final void run() {
        // The listener is read before the selection is applied and then notified last, after the
        // buttons are refreshed.
        final ButtonFlipperSelect.OnTabSelectionListener listener = ButtonFlipperSelect.getTabListener(this.selectView);
        ButtonFlipperSelect.getSelectedIndex(this.selectView);
        ButtonFlipperSelect.getPreviousIndex(this.selectView);
        listener.onTabSelected(this.indices);
    }

}
