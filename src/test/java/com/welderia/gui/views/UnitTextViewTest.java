/*
 * Checks that UnitTextView writes its unit into a sibling TextView named by its unitTextView
 * attribute: the small unit at first, the big one once a scaled value is set.
 */
package com.welderia.gui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.syrenor.hubblaster.R;

/** A value whose unit is shown in a separate text view next to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnitTextViewTest {

    @Test
    public void theUnitViewShowsTheSmallThenTheBigUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        UnitTextView value = new UnitTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.unitSmall, "m")
                .addAttribute(R.attr.unitBig, "km")
                .addAttribute(R.attr.unitTextView, "@id/text1").build());
        TextView unit = new TextView(activity);
        // The sibling gets the id the attribute names and joins the same row before the row is
        // attached.
        unit.setId(R.id.text1);
        row.addView(value);
        row.addView(unit);
        activity.setContentView(row);
        assertEquals("m", unit.getText().toString());

        // A scaled value of 2500 switches the unit view from m to km.
        value.setScaledValue(2500);
        assertEquals("km", unit.getText().toString());
    }
}
