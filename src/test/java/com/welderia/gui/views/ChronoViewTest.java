/*
 * Checks ChronoView's text for given zero and end times, and what a click and a long click do to
 * those times. The text comes from a tick posted to the main looper, so tests that read it attach
 * the view and idle the looper. Tests of the times read them through static accessors and need no
 * attachment.
 */
package com.welderia.gui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The trip clock: a tap keeps the display, a long press starts it again from now. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChronoViewTest {

    @Test
    public void showsThePlaceholderThenTheEndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChronoView chrono = new ChronoView(activity);
        // The first tick is posted and runs once the view is attached.
        activity.setContentView(chrono);
        shadowOf(Looper.getMainLooper()).idle();
        // With no times set, the text is the placeholder.
        assertEquals("--:--:--", chrono.getText().toString());
        assertEquals("TRIP TIME", chrono.getLabel());

        ChronoView timed = new ChronoView(activity);
        timed.setZero(1000L);
        timed.setEndTime(3725000L);
        activity.setContentView(timed);
        shadowOf(Looper.getMainLooper()).idle();
        // 3725000 ms is 1 h 2 min 5 s, the end time by itself; the zero of 1000 ms does not shift
        // it.
        assertEquals("01:02:05", timed.getText().toString());

        // Setting the zero again shows the clock at once.
        timed.setEndTime(7200000L);
        timed.setZero(5000L);
        shadowOf(Looper.getMainLooper()).idle();
        // 7200000 ms is exactly 2 h, again unaffected by the 5000 ms zero.
        assertEquals("02:00:00", timed.getText().toString());
    }

    @Test
    public void aTapKeepsTheDisplayedTime() {
        ChronoView chrono = new ChronoView(RuntimeEnvironment.getApplication());
        chrono.setZero(1000L);
        chrono.setEndTime(3725000L);
        chrono.performClick();
        // The tap sets the displayed time to the zero and leaves both stored times as they were.
        assertEquals(1000L, ChronoView.getDisplayedTime(chrono));
        assertEquals(1000L, ChronoView.getZeroTime(chrono));
        assertEquals(3725000L, ChronoView.getEndTime(chrono));
    }

    @Test
    public void aLongPressRestartsFromNowUnlessResetIsOff() {
        ChronoView chrono = new ChronoView(RuntimeEnvironment.getApplication());
        chrono.setZero(1000L);
        chrono.setEndTime(3725000L);

        long before = System.currentTimeMillis();
        assertTrue(chrono.performLongClick());
        // The long press clears the end time to 0 and sets the zero to the current clock, which
        // must be no earlier than the moment before the press.
        assertEquals(0L, ChronoView.getEndTime(chrono));
        assertTrue(ChronoView.getZeroTime(chrono) >= before);
        assertEquals(ChronoView.getZeroTime(chrono), ChronoView.getDisplayedTime(chrono));

        chrono.setAutoReset(false);
        chrono.setZero(1000L);
        chrono.setEndTime(5000L);
        // With auto reset off the press is still consumed, but both times stay as set.
        assertTrue(chrono.performLongClick());
        assertEquals(1000L, ChronoView.getZeroTime(chrono));
        assertEquals(5000L, ChronoView.getEndTime(chrono));
    }
}
