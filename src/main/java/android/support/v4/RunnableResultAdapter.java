/*
 * Runs the wrapped task only when the chosen index is 0; any other index does nothing.
 */
package android.support.v4;

public final class RunnableResultAdapter implements IndexCallback {


    private Runnable task;
    public RunnableResultAdapter(final Runnable task) {
        this.task = task;
    }
    @Override
    public final void onSelect(final int index) {
        if (index == 0) {
            this.task.run();
        }
    }

}
