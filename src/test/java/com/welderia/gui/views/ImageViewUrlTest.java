package com.welderia.gui.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An image view given a URL loads it off the main thread and reports back on it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewUrlTest {

    @Test
    public void aLoadEndsOnTheViewEvenWhenTheImageIsMissing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewUrl view = new ImageViewUrl(activity);
        view.setUrl(activity.getCacheDir() + "/missing.png");

        // The load's result comes back to the main thread: the view then crops what it shows.
        for (int i = 0; i < 500 && view.getScaleType() != ImageView.ScaleType.CENTER_CROP; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
    }
}
