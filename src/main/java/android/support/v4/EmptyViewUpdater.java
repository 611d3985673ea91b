/*
 * Marks the layout as empty exactly when it has no child views. Run it after children are added or
 * removed.
 */
package android.support.v4;

import com.welderia.gui.views.LinearLayoutEmpty;

public final class EmptyViewUpdater implements Runnable {


    private LinearLayoutEmpty emptyLayout;

    public EmptyViewUpdater(final LinearLayoutEmpty emptyLayout) {
        this.emptyLayout = emptyLayout;
    }
    public final void run() {
        this.emptyLayout.setEmpty(this.emptyLayout.getChildCount() == 0);
    }

}
