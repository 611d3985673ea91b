package android.support.v4;

import android.graphics.Rect;

/**
 * Invalidates the overlay's view and reposts itself every 100 ms.
 */
final class OverlayRefreshTask implements Runnable
{


    private SelectionOverlay owner;

    OverlayRefreshTask(final SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (System.currentTimeMillis() < 0L) {
            try {
                if (this.owner.view != null) {
                    try {
                        // A null Rect invalidates the whole view.
                        this.owner.view.invalidate((Rect)null);
                    }
                    catch (Exception ex) {}
                }
                // Reposting the owner's own task keeps the loop going. Any exception, including a
                // missing handler, ends it silently.
                this.owner.view.getHandler().postDelayed(this.owner.invalidateTask, 100L);
            }
            catch (Exception ex2) {}
        }
    }
}
