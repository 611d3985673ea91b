/*
 * Builds a CaleidoView on the application context and feeds it four album objects keyed by title:
 * two rock, one pop and one with no genre. filterKey and filterValue are set as fields before
 * setJsonItems, and the tests count the tiles that result. tiles reads the text of every TextView
 * inside each child row, so counts reflect only shown titles. The listener records onTextSelected
 * values in picked, which the category-button test checks after a click. setFixedRows and setItems
 * with TitledJsonItem cover row padding and untitled items.
 */
package com.welderia.widgets.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.ListActions;
import android.support.v4.TitledJsonItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tile grid of the music library: a category key keeps only the tiles of one category. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaleidoViewTest {
    private CaleidoView view;
    private JSONArray albums;
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        view = new CaleidoView(context, Robolectric.buildAttributeSet().build(), 0);
        // Delta has no "genre" key, and blank-value filtering matches on that missing key.
        albums = new JSONArray()
                .put(new JSONObject().put("title", "Alpha").put("genre", "rock"))
                .put(new JSONObject().put("title", "Beta").put("genre", "pop"))
                .put(new JSONObject().put("title", "Gamma").put("genre", "rock"))
                .put(new JSONObject().put("title", "Delta"));
        // Only onTextSelected records anything; the other callbacks are left empty.
        view.setOnItemClickListener(new ListActions.ListCallback() {
            @Override
            public void onItemSelected(int i, String str, Object o) {
            }

            @Override
            public void onTextSelected(String str) {
                picked.add(str);
            }

            @Override
            public void onItemRemoved(int i, String str, Object o) {
            }

            @Override
            public void onReset() {
            }
        });
    }

    /**
     * Only TextView children of ViewGroup rows count. Children that are not ViewGroups, and
     * non-text grandchildren, are skipped.
     */
    private List<String> tiles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (row instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) row;
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChildAt(j) instanceof TextView) {
                        titles.add(((TextView) group.getChildAt(j)).getText().toString());
                    }
                }
            }
        }
        return titles;
    }

    @Test
    public void withoutAFilterEveryTileIsShown() {
        // With filterKey null, all four albums show.
        view.setJsonItems(albums, "title", null);
        assertEquals(4, tiles().size());
    }

    @Test
    public void aFilterValueKeepsItsCategory() {
        view.filterKey = "genre";
        view.filterValue = "rock";
        view.setJsonItems(albums, "title", null);
        assertEquals(2, tiles().size());
        assertTrue(tiles().contains("Alpha"));
        assertTrue(tiles().contains("Gamma"));
        // getFilter returns the key and the value as a two-element array.
        assertArrayEquals(new String[]{"genre", "rock"}, view.getFilter());
    }

    @Test
    public void noFilterValueTakesTheFirstEntrysCategory() {
        view.filterKey = "genre";
        // With no filterValue, the first entry's genre (Alpha, rock) is used, which keeps Alpha
        // and Gamma.
        view.setJsonItems(albums, "title", null);
        assertEquals(2, tiles().size());
        assertTrue(tiles().contains("Alpha"));
    }

    @Test
    public void aBlankFilterValueKeepsTheUncategorised() {
        view.filterKey = "genre";
        // An empty value keeps only the album with no genre.
        view.filterValue = "";
        view.setJsonItems(albums, "title", null);
        assertEquals(1, tiles().size());
        assertEquals("Delta", tiles().get(0));
    }

    @Test
    public void categoryButtonsFilterAgain() {
        LinearLayout categories = new LinearLayout(RuntimeEnvironment.getApplication());
        view.setCategoriesContainer(categories);
        view.filterKey = "genre";
        view.filterValue = "rock";
        view.setJsonItems(albums, "title", null);
        // One button per distinct value, the missing one under "".
        assertEquals(3, categories.getChildCount());

        View pop = null;
        for (int i = 0; i < categories.getChildCount(); i++) {
            if ("pop".equals(categories.getChildAt(i).getTag())) {
                pop = categories.getChildAt(i);
            }
        }
        // Clicking pop filters again to Beta alone, stores "pop" in filterValue and sends "pop"
        // through onTextSelected exactly once.
        pop.performClick();
        assertEquals(1, tiles().size());
        assertEquals("Beta", tiles().get(0));
        assertEquals("pop", view.filterValue);
        assertEquals(1, picked.size());
        assertEquals("pop", picked.get(0));
    }

    @Test
    public void categoryButtonsComeFromTheViewFactory() {
        final Context context = RuntimeEnvironment.getApplication();
        LinearLayout categories = new LinearLayout(context);
        view.setCategoriesContainer(categories);
        // The factory here builds every view from ListActions.createTextView. The three category
        // buttons and the two rock tiles still appear.
        view.setViewFactory(new ListActions.ViewFactory() {
            @Override
            public View createItemView(String title, Object item, View reused) {
                return ListActions.createTextView(context, title, 0);
            }
        });
        view.filterKey = "genre";
        view.setJsonItems(albums, "title", null);
        assertEquals(3, categories.getChildCount());
        assertEquals(2, tiles().size());
    }

    @Test
    public void aListPadsToTheFixedRows() {
        view.setFixedRows(3);
        List<TitledJsonItem> items = new ArrayList<>();
        items.add(new TitledJsonItem("1", "One"));
        items.add(new TitledJsonItem("2", "Two"));
        view.setItems(items, 0, null);
        // One row of two tiles, and two empty views weighted like it.
        assertEquals(3, view.getChildCount());
        // Each of the three children must carry a weight of exactly 1, with zero tolerance.
        for (int i = 0; i < 3; i++) {
            assertEquals(1f, ((LinearLayout.LayoutParams) view.getChildAt(i).getLayoutParams()).weight, 0f);
        }
    }

    @Test
    public void anUntitledItemShowsAnEmptyTile() {
        List<TitledJsonItem> items = new ArrayList<>();
        // A null title gives one tile with empty text.
        items.add(new TitledJsonItem("1", null));
        view.setItems(items, 0, null);
        assertEquals(1, tiles().size());
        assertEquals("", tiles().get(0));
    }
}
