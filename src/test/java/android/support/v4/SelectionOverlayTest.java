/*
 * Counts calls to a view's invalidate() to check that running the overlay's invalidateTask once
 * redraws at once and, through the main looper, reposts itself to redraw again after 100 ms of
 * virtual time.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The selection overlay's refresh redraws its view every 100 ms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectionOverlayTest {

    @Test
    public void theRefreshRedrawsTheViewAndComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous view below can bump the count.
        final int[] redraws = {0};
        View view = new View(activity) {
            @Override
            public void invalidate() {
                redraws[0]++;
                super.invalidate();
            }
        };
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        SelectionOverlay overlay = new SelectionOverlay(view);
        // Zeroed after setup and construction, so only the task's own redraws are counted.
        redraws[0] = 0;

        overlay.invalidateTask.run();
        assertEquals(1, redraws[0]);
        // The reposted task runs here, giving the second redraw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, redraws[0]);
    }
}
