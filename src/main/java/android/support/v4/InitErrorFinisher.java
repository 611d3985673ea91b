/*
 * Closes the CheckActivity when run; the button action after a check reports failure.
 */
package android.support.v4;

final class InitErrorFinisher implements Runnable {
    private CheckActivity activity;

    InitErrorFinisher(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
