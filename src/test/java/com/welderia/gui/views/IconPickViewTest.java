/*
 * Measures IconPickView under an exact width smaller than one cell and under fully unspecified
 * specs, and checks that it keeps the given width and measures zero height.
 */
package com.welderia.gui.views;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The icon grid measures in a width narrower than one cell, or in an unspecified one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IconPickViewTest {

    @Test
    public void aNarrowOrOpenWidthMeasures() {
        IconPickView picker = new IconPickView(RuntimeEnvironment.getApplication());
        // An exact 10 px width comes back as the measured width.
        picker.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(10, picker.getMeasuredWidth());
        picker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(0, picker.getMeasuredHeight());
    }
}
