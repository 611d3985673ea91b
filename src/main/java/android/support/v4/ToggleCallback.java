package android.support.v4;

public final class ToggleCallback implements ToggleDialog.ResultListener {
    @Override // android.support.v4.ToggleDialog.ResultListener
    public final void onResult(boolean z) {
        // Only a true result runs the stop hook.
        if (z) {
            bss.d();
        }
    }
}
