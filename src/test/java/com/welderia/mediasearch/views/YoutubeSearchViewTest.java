/*
 * Runs the YouTube search pane end to end against a local server that starts once per class on a
 * free port. setUp points the app's preferences at that server. A query passes through the view to
 * the searcher's worker thread, and awaitSearch waits for that thread, then runs the posted result
 * on the main looper. The same server answers paged, empty and failing searches and serves the
 * thumbnails that ImageLoader scales and ImageListAdapter binds into recycled rows. The HTTP proxy
 * system properties are redirected for the class and restored afterwards.
 */
package com.welderia.mediasearch.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.AppHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.ImageListAdapter;
import android.support.v4.ImageLoader;
import android.support.v4.SnippetTransformer;
import android.support.v4.YoutubeSearcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.api.services.youtube.standin.YouTubeStandInServer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import tv.syrenor.hubblaster.R;

/**
 * The YouTube search pane against the stand-in server on 127.0.0.1: a query typed into the view
 * goes through ItemListView's SearchLoader, YoutubeSearcher and the real client, and the results
 * come back into the view's adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchViewTest {

    private static YouTubeStandInServer server;
    /**
     * The proxy values in force before the class ran, kept so stopServer can put them back; null
     * means the property was unset.
     */
    private static String proxyHost;
    private static String proxyPort;

    private Activity activity;
    private YoutubeSearchView view;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the server choose a free port, which getPort reads back below.
        server = YouTubeStandInServer.start(0);
        // The rows load thumbnails from the image host the app names; in tests every plain HTTP
        // request to another host goes to the stand-in as a proxy, so nothing leaves the machine.
        proxyHost = System.setProperty("http.proxyHost", "127.0.0.1");
        // setProperty returns the previous value, which is what restore needs later.
        proxyPort = System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        // Restores the proxy before the server stops, so later classes in this JVM are not routed
        // to a closed port.
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        server.stop();
    }

    private static void restore(String key, String value) {
        // A property that was unset before the class ran is cleared; System.setProperty would
        // throw on a null value.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Before
    public void setUp() {
        AppHelper.setToastLayout(0); // plain toasts, whatever screen ran before in this JVM
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Written before the view exists, so whatever the view reads from preferences points at
        // the local server and key.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("prefYoutubeRootUrl", server.getRootUrl())
                .putString("prefYoutubeApiKey", "test-key")
                .commit();
        view = new YoutubeSearchView(activity, null);
        activity.setContentView(view);
        // Runs whatever the view posted while it was being attached, so each test starts from a
        // settled view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the search thread to end, then runs the result it posted to the UI thread. */
    private static void awaitSearch() throws InterruptedException {
        YoutubeSearcher searcher = YoutubeSearcher.getInstance();
        // Copied to a local before the join; the null asserted below shows the field is cleared
        // once the search ends.
        Thread worker = searcher.worker;
        if (worker != null) {
            // Waits at most 10 s, so a hung search fails the assertion below instead of blocking
            // the run.
            worker.join(10000);
        }
        assertNull("search still running", searcher.worker);
        // The result was posted to the paused main looper and reaches the adapter only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageListAdapter adapter() {
        // getRealAdapter's result is cast to ImageListAdapter, the adapter that holds the result
        // rows.
        return (ImageListAdapter) view.gridView.getRealAdapter();
    }

    @Test
    public void queryShowsTheMatchingVideos() throws Exception {
        view.onStringSelected("guitar");
        awaitSearch();

        ImageListAdapter adapter = adapter();
        assertNotNull(adapter);
        assertEquals(12, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            JSONObject item = (JSONObject) adapter.getItem(i);
            assertTrue(item.getString("title"), item.getString("title").contains("Guitar"));
            assertTrue(item.getString("l").startsWith("youtube://"));
        }
        List<String> queries = server.getQueries();
        // The last query the server received is the typed text, unchanged.
        assertEquals("guitar", queries.get(queries.size() - 1));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        view.onStringSelected("music");
        awaitSearch();
        // The first page fills 50 rows. The second adds 28 for 78 in all, appended after the first
        // page, as the unchanged first row shows.
        assertEquals(50, adapter().getCount());
        String firstId = ((JSONObject) adapter().getItem(0)).getString("l");

        // Scrolled to the last rows and stopped: the view asks for the next page.
        scrollToEnd();
        awaitSearch();

        assertEquals(78, adapter().getCount());
        assertEquals(firstId, ((JSONObject) adapter().getItem(0)).getString("l"));
        for (int i = 0; i < adapter().getCount(); i++) {
            assertTrue(((JSONObject) adapter().getItem(i)).getString("title").contains("Music"));
        }

        // That was the last page: scrolling to its end asks for nothing more.
        int asked = server.getQueries().size();
        // With the last page loaded, the query count stays the same and no row is added.
        scrollToEnd();
        awaitSearch();
        assertEquals(asked, server.getQueries().size());
        assertEquals(78, adapter().getCount());
    }

    @Test
    public void queryWithoutMatchesShowsAnEmptyList() throws Exception {
        view.onStringSelected("no such video anywhere");
        awaitSearch();

        ListAdapter adapter = adapter();
        assertNotNull(adapter);
        assertEquals(0, adapter.getCount());
        // An adapter with zero rows is in place, and isAdapterEmpty still answers false, so that
        // call does not mean zero rows.
        assertFalse(view.isAdapterEmpty());
    }

    @Test
    public void unreachableServerReportsTheError() throws Exception {
        // A server started and then stopped leaves a root URL on a port with nothing listening, so
        // the search cannot connect.
        YouTubeStandInServer down = YouTubeStandInServer.start(0);
        String rootUrl = down.getRootUrl();
        down.stop();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("prefYoutubeRootUrl", rootUrl)
                .commit();

        view.onStringSelected("guitar");
        awaitSearch();

        assertEquals(0, adapter().getCount());
        String toast = ShadowToast.getTextOfLatestToast();
        assertNotNull(toast);
        // The failure shows as a toast that begins with "error: ", and the list stays empty.
        assertTrue(toast, toast.startsWith("error: "));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes real image data, and fails on other data
    public void scaledThumbnailsKeepTheirSizeAndBadSourcesGiveNone() throws Exception {
        // Asked for 60 by 45, the drawable still reports width 120 and height 90, not the
        // requested size.
        ImageLoader.BitmapResultDrawable thumb = ImageLoader.loadImageScaled(activity, server.getRootUrl() + "vi/size/default.jpg", 60, 45);
        assertEquals(120, thumb.width);
        assertEquals(90, thumb.height);
        // A missing file and a search response instead of image data both give null rather than an
        // exception.
        assertNull(ImageLoader.loadImageScaled(activity, "file://" + activity.getCacheDir() + "/missing.png", 60, 45));
        assertNull(ImageLoader.loadImageScaled(activity, server.getRootUrl() + "youtube/v3/search?part=snippet&key=k&q=guitar", 60, 45));
    }

    @Test
    public void aSnippetTakesItsFirstThumbnail() throws Exception {
        JSONObject result = new JSONObject().put("snippet", new JSONObject().put("title", "Guitar")
                .put("thumbnails", new JSONArray().put(new JSONObject().put("url", "http://127.0.0.1/1.jpg"))));
        // convert copies the url of the first entry in snippet.thumbnails into the image field.
        assertEquals("http://127.0.0.1/1.jpg", new SnippetTransformer().convert(result).getString("image"));
    }

    @Test
    public void aRecycledRowShowsTheItemItIsBoundTo() throws Exception {
        String a = server.getRootUrl() + "vi/a/default.jpg";
        String b = server.getRootUrl() + "vi/b/default.jpg";
        // Loading a once puts it in ImageLoader's cache, which getCached reads below.
        assertNotNull(ImageLoader.loadImageScaled(activity, a, 60, 45)); // cached from now on
        ImageListAdapter adapter = new ImageListAdapter(activity, -175, R.layout.image_thumb_lic);
        adapter.setItems(Arrays.asList(
                new JSONObject().put("title", "One").put("image", a).put("lic", "L1"),
                new JSONObject().put("title", "Two").put("image", a),
                new JSONObject().put("title", "Three").put("image", b),
                new JSONObject().put("title", "Four").put("type", "")), false, null);
        FrameLayout parent = new FrameLayout(activity);
        // One row view is created here and passed back as convertView for every later position,
        // the way a list recycles its rows.
        View row = adapter.getView(0, null, parent);
        ImageView image = row.findViewById(R.id.list_image);
        TextView title = row.findViewById(R.id.list_title);

        // The same image under another title, without a license.
        adapter.getView(1, row, parent);
        assertEquals("Two", title.getText().toString());
        // Binding an item without lic hides the licence view that the previous item had shown.
        assertEquals(View.GONE, row.findViewById(R.id.list_image_lic).getVisibility());

        // While the list loads, an uncached image waits; back on the cached one, that one shows.
        adapter.loading = true;
        adapter.getView(2, row, parent);
        // Going back to position 0 has to drop the pending b and show the cached a bitmap.
        adapter.getView(0, row, parent);
        assertEquals(ImageLoader.getCached(a).bitmap, shown(image));

        // A loaded image held while loading, then collected, is shown again from the cache.
        adapter.loading = false;
        Object tag = image.getTag();
        // The image view's tag has public fields state and drawable. Setting state to 5 and
        // emptying the weak reference acts as if the held drawable had been garbage collected.
        field(tag, "state").set(tag, 5);
        field(tag, "drawable").set(tag, new WeakReference<BitmapDrawable>(null));
        adapter.getView(0, row, parent);
        assertEquals(ImageLoader.getCached(a).bitmap, shown(image));

        // An empty type counts as none.
        assertEquals(1, adapter.getItemViewType(3));
    }

    /**
     * Returns the bitmap an ImageView shows, or null when its drawable is not a BitmapDrawable,
     * including when there is none.
     */
    private static Bitmap shown(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private static Field field(Object owner, String name) throws Exception {
        // getField finds public fields only, inherited ones included; setAccessible lets set work
        // even when the declaring class itself is not public.
        Field field = owner.getClass().getField(name);
        field.setAccessible(true);
        return field;
    }

    /** Scrolls to the last rows and stops there, as a user does. */
    private void scrollToEnd() {
        // Selects the last row so the grid scrolls to it.
        view.gridView.setSelection(adapter().getCount() - 1);
        // Measure and layout give the grid a size and place its rows, so the visible range reaches
        // the end before the scroll state is reported.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // The view receives the idle state directly, as the grid would deliver it once scrolling
        // stops.
        view.onScrollStateChanged(view.gridView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
