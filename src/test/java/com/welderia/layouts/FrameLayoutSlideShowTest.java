package com.welderia.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** The stage's slides: each one asked for is loaded once, again after the placeholder and on a reload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameLayoutSlideShowTest {

    /** Asks for slides as the stage does. */
    private static final class Slides extends FrameLayoutSlideShow {
        Slides() {
            super(RuntimeEnvironment.getApplication());
        }

        void load(String url, ResultCallback callback) {
            loadSlide(url, false, callback);
        }
    }

    @Test
    public void aSlideLoadsAgainAfterThePlaceholderAndOnAReload() {
        // The loads are held, so each one asked for is counted.
        ArrayList<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Slides slides = new Slides();
        slides.load("http://media.example/a.png", null);
        slides.load(null, null);
        boolean[] shown = new boolean[1];
        slides.load("http://media.example/a.png", success -> shown[0] = true);
        assertFalse("slide A is not reported shown over the placeholder", shown[0]);
        assertEquals(2, loads.size());

        slides.reloadCurrent();
        assertEquals(3, loads.size());
        slides.urlSuffix = "?v";
        slides.load("http://media.example/b.png", null);
        slides.reloadCurrent();
        assertEquals(5, loads.size());
        assertEquals("http://media.example/b.png?v", slides.currentUrl);
    }
}
