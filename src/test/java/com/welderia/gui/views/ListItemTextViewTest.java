/*
 * Builds a ListItemTextView from attributes alone and checks that itemIconDp sizes its right-hand
 * icon.
 */
package com.welderia.gui.views;

import static org.junit.Assert.assertEquals;

import android.support.v4.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.syrenor.hubblaster.R;

/** A list row whose layout gives its icon a size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListItemTextViewTest {

    @Test
    public void theIconTakesTheLayoutsSize() {
        ListItemTextView item = new ListItemTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.itemIconRight, "58826")
                        .addAttribute(R.attr.itemIconDp, "40").build());
        // Index 2 of getCompoundDrawables is the right drawable; ScreenUtils converts 40 dp to
        // pixels for the comparison.
        assertEquals(ScreenUtils.dpToPx(40), item.getCompoundDrawables()[2].getIntrinsicWidth());
    }
}
