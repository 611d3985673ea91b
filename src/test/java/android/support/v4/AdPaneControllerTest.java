/*
 * Runs under Robolectric with a plain Application and a bare Activity, then checks that showing
 * the pane and loading an ad do not throw and leave adView null.
 */
package android.support.v4;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad pane: a screen without the root layout keeps working, with no pane. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPaneControllerTest {

    @Test
    public void aScreenWithoutTheRootLayoutGetsNoPane() {
        // Nothing sets a layout on this plain Activity, so the pane finds no root layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPaneController pane = new AdPaneController(activity, new String[]{"ad"}, null);
        pane.setVisible(true);
        pane.loadAd();
        assertNull(pane.adView);
    }
}
