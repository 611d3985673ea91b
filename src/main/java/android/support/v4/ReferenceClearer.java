package android.support.v4;

/**
 * Drops the tracker's current event when that event's callback is removed.
 */
final class ReferenceClearer extends AnimatorEvent.Observer
{
    private AnimatorEventTracker owner;

    ReferenceClearer(final AnimatorEventTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void onCallbackRemoved(final AnimatorEvent animatorEvent) {
        // Compares by identity. Removing any other event leaves current untouched.
        if (this.owner.current == animatorEvent) {
            this.owner.current = null;
        }
    }
}
