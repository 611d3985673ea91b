/*
 * When a purchase reports success, runs HubApplication's stop hook; a failed result does nothing.
 */
package android.support.v4;

public final class RemoveAdsResultCallback implements SimplePurchaseItem.ResultListener {
    @Override
    public final void onResult(boolean result) {
        if (result) {
            HubApplication.onStopHook();
        }
    }
}
