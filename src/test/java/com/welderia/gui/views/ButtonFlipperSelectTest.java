/*
 * Drives ButtonFlipperSelect against a three-page ViewFlipper. A tap shows the page named in the
 * button's tag at once. The tag's numbers reach the listener 25 ms later through the main looper,
 * which the tests advance by hand. Repeated taps, refocus, detached long presses and selectTab
 * change whether the report comes, when it comes, and whether the page changes. Reports are
 * collected in arrival order.
 */
package com.welderia.gui.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.syrenor.hubblaster.R;

/** The tab row the screens switch their pages with: a tag "page,arg" per button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ButtonFlipperSelectTest {
    private ButtonFlipperSelect select;
    private ViewFlipper flipper;
    private Button first, second, third;
    /**
     * Each array is the tag's numbers padded with -1 to three entries, so "2,5" arrives as {2, 5,
     * -1}.
     */
    private final List<int[]> selected = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = activity;
        FrameLayout root = new FrameLayout(context);
        flipper = new ViewFlipper(context);
        // The flipper carries R.id.flipper and three empty pages, indexes 0 to 2, matching the
        // page numbers in the tags.
        flipper.setId(R.id.flipper);
        for (int i = 0; i < 3; i++) {
            flipper.addView(new View(context));
        }
        // Tabs are added and both views placed under one parent before onFinishInflate runs. It is
        // called by hand because a view built in code is never inflated.
        select = new ButtonFlipperSelect(context, null);
        first = tab(context, "0");
        second = tab(context, "2,5");
        third = tab(context, "1");
        root.addView(select);
        root.addView(flipper);
        select.onFinishInflate();
        // Attached, so that the delayed report can run.
        activity.setContentView(root);
        select.setOnTabSelectionListener(new ButtonFlipperSelect.OnTabSelectionListener() {
            @Override
            public void onTabSelected(int[] args) {
                selected.add(args);
            }
        });
    }

    private Button tab(Context context, String tag) {
        Button button = new Button(context);
        button.setTag(tag);
        select.addView(button);
        return button;
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then, such as
     * the delayed report.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aTapShowsTheTaggedPageAndReportsTheTagLater() {
        // The first button starts out selected, and nothing has been reported yet.
        assertTrue(first.isSelected());

        second.performClick();
        // The page changes at once; the listener hears of it 25 ms later.
        assertEquals(2, flipper.getDisplayedChild());
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
        assertEquals(1, select.getSelectedTab());
        assertTrue(selected.isEmpty());
        idle(25);
        assertEquals(1, selected.size());
        assertArrayEquals(new int[]{2, 5, -1}, selected.get(0));
        // After the first tap, away from tab 0, the previous index is -1; after the next tap, from
        // tab 1, it is 1.
        assertEquals(-1, ButtonFlipperSelect.getPreviousIndex(select));

        third.performClick();
        idle(25);
        assertEquals(1, flipper.getDisplayedChild());
        assertArrayEquals(new int[]{1, -1, -1}, selected.get(1));
        assertEquals(1, ButtonFlipperSelect.getPreviousIndex(select));
    }

    @Test
    public void tappingTheCurrentTabAgainReportsOnlyWithRefocus() {
        second.performClick();
        idle(25);
        // A second tap on the already selected tab reports nothing while refocus is off.
        second.performClick();
        idle(25);
        assertEquals(1, selected.size());

        // With refocus allowed the same tap reports again, and the page stays at 2.
        select.setRefocusAllowed(true);
        second.performClick();
        idle(25);
        assertEquals(2, selected.size());
        assertEquals(2, flipper.getDisplayedChild());
    }

    @Test
    public void aDetachedLongPressOnlyReports() {
        second.performClick();
        idle(25);
        select.setLongClicksDetached(true);

        // performLongClick returns true, so the press was consumed.
        assertTrue(third.performLongClick());
        // Reported at once, without switching tab or page.
        assertEquals(2, selected.size());
        assertArrayEquals(new int[]{1, -1, -1}, selected.get(1));
        assertEquals(1, select.getSelectedTab());
        assertEquals(2, flipper.getDisplayedChild());
    }

    @Test
    public void selectTabReportsAtOnce() {
        // Unlike a tap, selectTab reports without waiting on the looper; tab 1's tag "2,5" shows
        // page 2.
        select.selectTab(1);
        assertEquals(1, selected.size());
        assertEquals(2, flipper.getDisplayedChild());
    }
}
