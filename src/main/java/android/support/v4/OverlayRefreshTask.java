/*
 * Repaints the overlay's view and reposts itself every 100 ms through the view's handler, so the
 * view keeps redrawing while it has a handler.
 */
package android.support.v4;

final class OverlayRefreshTask implements Runnable
{


    private SelectionOverlay owner;

    OverlayRefreshTask(final SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.view != null) {
            // Every exception is caught. A detached view returns a null handler, so the repost
            // throws, the catch swallows it and the loop ends.
            try {
                if (this.owner.view != null) {
                    try {
                        this.owner.view.invalidate();
                    }
                    catch (Exception ex) {}
                }
                this.owner.view.getHandler().postDelayed(this.owner.invalidateTask, 100L);
            }
            catch (Exception ex2) {}
        }
    }
}
