package android.support.v4;

public final class ToggleCallback implements SimplePurchaseItem.ResultListener {
    @Override // android.support.v4.SimplePurchaseItem.ResultListener
    public final void onResult(boolean z) {
        // Only a true result runs the stop hook.
        if (z) {
            HubApplication.onStopHook();
        }
    }
}
