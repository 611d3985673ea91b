/*
 * Closes the CheckActivity when run; the button action on the fatal error page.
 */
package android.support.v4;

final class FatalErrorFinisher implements Runnable {
    private CheckActivity activity;
    FatalErrorFinisher(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
