/*
 * Refreshes a chronometer view's text. It shows a placeholder when no time is shown; otherwise it
 * shows an elapsed duration as hours, minutes and seconds.
 */
package android.support.v4;

import com.welderia.gui.views.ChronoView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class ChronoTickTask implements Runnable {


    private ChronoView chronoView;

    public ChronoTickTask(final ChronoView view) {
        this.chronoView = view;
    }
    public final void run() {
        // A displayed time of 0 means there is nothing to time, so the dashed placeholder is shown
        // instead.
        if (ChronoView.getDisplayedTime(this.chronoView) == 0L) {
            this.chronoView.setText("--:--:--");
        } else {
            long elapsed;
            final long now = System.currentTimeMillis();
            // A positive end time is used directly as the elapsed duration. Otherwise elapsed
            // counts from the displayed start time up to now.
            if (ChronoView.getEndTime(this.chronoView) > 0L) {
                elapsed = ChronoView.getEndTime(this.chronoView);
            } else {
                elapsed = now - ChronoView.getDisplayedTime(this.chronoView);
            }
            if (ChronoView.getEndTime(this.chronoView) > 0L) {
                ChronoView.getEndTime(this.chronoView);
            } else {
                ChronoView.getZeroTime(this.chronoView);
            }
            // Hours are not wrapped and may pass two digits, while minutes and seconds are taken
            // modulo 60. For example, 3,725,000 ms gives 01:02:05.
            final String display = String.format(Locale.ENGLISH, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(elapsed), TimeUnit.MILLISECONDS.toMinutes(elapsed) % TimeUnit.HOURS.toMinutes(1L), TimeUnit.MILLISECONDS.toSeconds(elapsed) % TimeUnit.MINUTES.toSeconds(1L));
            this.chronoView.setText(display);

            ChronoView.defaultListener();
            ChronoView.isDisabled();
        }
    }

}
