/*
 * Advances an EmptyStateHelper to its next icon and text pair, wrapping from the last pair to the
 * first, redraws the overlay, and reposts itself four seconds later while the helper is still
 * shown.
 */
package android.support.v4;

final class IconCycler implements Runnable {
    private EmptyStateHelper owner;

    IconCycler(EmptyStateHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.textResIds != null && this.owner.shown) {
            this.owner.frameIndex++;
            this.owner.frameIndex %= this.owner.textResIds.length;
            this.owner.setIconText(this.owner.iconCodes[this.owner.frameIndex], this.owner.textResIds[this.owner.frameIndex]);
            this.owner.setOverlay(this.owner.background);
            this.owner.host.postDelayed(this.owner.cycleTask, 4000);
        }
    }
}
