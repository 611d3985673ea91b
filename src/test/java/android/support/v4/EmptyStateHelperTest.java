/*
 * Checks that an EmptyStateHelper built with emptyOnParent set puts its background drawable on the
 * host's parent, both while the host is disabled and after it is enabled again. Parent keeps the
 * last drawable passed to setForegroundCompat, so the test can compare it by identity with the
 * helper's background.
 */
package android.support.v4;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.syrenor.hubblaster.R;

/** The empty state drawn on the host's parent follows the host's enabled state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmptyStateHelperTest {

    /**
     * A frame that records its foreground instead of drawing it, so the drawable the helper chose
     * can be read back.
     */
    static class Parent extends FrameLayout implements EmptyStateHelper.ForegroundCompat {
        Drawable foreground;

        Parent(Context context) {
            super(context);
        }

        @Override
        public void setForegroundCompat(Drawable drawable) {
            foreground = drawable;
        }
    }

    @Test
    public void anEnabledHostShowsItsOwnStateAgain() {
        Context context = RuntimeEnvironment.getApplication();
        Parent parent = new Parent(context);
        LinearLayout host = new LinearLayout(context);
        parent.addView(host);
        // The attribute set turns emptyOnParent on, so the helper sends its state to the parent.
        EmptyStateHelper helper = new EmptyStateHelper(host,
                Robolectric.buildAttributeSet().addAttribute(R.attr.emptyOnParent, "true").build(), false);

        host.setEnabled(false);
        helper.setShown(true);
        assertSame(helper.background, parent.foreground);
        // setShown is called again after enabling, so the second check covers the enabled host.
        host.setEnabled(true);
        helper.setShown(true);
        assertSame(helper.background, parent.foreground);
    }
}
