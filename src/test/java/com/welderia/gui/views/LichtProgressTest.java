package com.welderia.gui.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The level bar: a value past the top grows the range and lights up to the value. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LichtProgressTest {

    @Test
    public void aValuePastTheTopLightsEveryCellBelowIt() {
        LichtProgress bar = new LichtProgress(RuntimeEnvironment.getApplication());
        bar.setProgress(137);
        final int[] lit = {0};
        bar.draw(new Canvas(Bitmap.createBitmap(260, 20, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) {
                if (paint.getColor() == 0xff666666) {
                    lit[0]++;
                }
            }
        });
        // The range grows to 140: all 25 cells lie below 137.
        assertEquals(25, lit[0]);
    }
}
