package android.support.v4;

import com.welderia.gui.views.ChequeredView;

/**
 * Reinitialises ChequeredView state and then redraws.
 */
public final class ChequeredRedrawTask implements Runnable {


    private ChequeredView chequeredView;

    public ChequeredRedrawTask(final ChequeredView view) {
        this.chequeredView = view;
    }
    public final void run() {
        // init runs before invalidate so the redraw sees its result.
        ChequeredView.identity(ChequeredView.getSentinel());
        this.chequeredView.invalidate();
    }

}
