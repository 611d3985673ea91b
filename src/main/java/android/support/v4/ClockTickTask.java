/*
 * Sets a clock view's text to the current local time as 24-hour HH:mm. It then reposts the view's
 * tick runnable one minute later, so the clock keeps updating.
 */
package android.support.v4;

import android.text.format.DateUtils;

import com.welderia.gui.views.ClockView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ClockTickTask implements Runnable {


    private ClockView clockView;

    public ClockTickTask(final ClockView view) {
        this.clockView = view;
    }
    public final void run() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final String text = new SimpleDateFormat("HH:mm").format(calendar.getTime());
        this.clockView.setText(text);
        // The one-minute delay counts from this tick, not from the next minute boundary.
        this.clockView.postDelayed(ClockView.getTickRunnable(this.clockView), DateUtils.MINUTE_IN_MILLIS);
    }

}
