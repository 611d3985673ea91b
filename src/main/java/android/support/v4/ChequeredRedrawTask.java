/*
 * Runnable that passes the view's sentinel through identity and then invalidates the captured
 * view, so it repaints on the next frame.
 */
package android.support.v4;

import com.welderia.gui.views.ChequeredView;

/**
 * Redraws the ChequeredView after a tap.
 */
public final class ChequeredRedrawTask implements Runnable {


    private ChequeredView chequeredView;

    public ChequeredRedrawTask(final ChequeredView view) {
        this.chequeredView = view;
    }
    public final void run() {
        ChequeredView.identity(ChequeredView.getSentinel());
        this.chequeredView.invalidate();
    }

}
