package android.support.v4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guest's view of the host's library: albums and artists from the welcome, tracks from replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteBrowserTest {

    @Test
    public void aReplyWithTracksIsShownAndBackReturnsToTheCatalogue() throws Exception {
        JSONObject welcome = new JSONObject();
        welcome.put("lib", new JSONObject().put("Alpha", new JSONObject().put("id", "Alpha").put("title", "Alpha")));
        welcome.put("artists", new JSONObject().put("Ann", new JSONObject().put("id", "1").put("title", "Ann")));
        HubApplication.loadSettings(welcome);

        RemoteBrowserFragment browser = new RemoteBrowserFragment();
        browser.showCatalogue();
        // On the catalogue, back is not consumed.
        assertFalse(browser.handleBack());

        JSONObject reply = new JSONObject().put("id", 10005).put("itemId", "Alpha")
                .put("clips", new JSONArray().put(new JSONObject().put("title", "Alpha One")));
        assertTrue(browser.dispatch(null, 10005, new Object[]{reply}));
        // A reply without tracks, or another code, is left alone.
        assertFalse(browser.dispatch(null, 10005, new Object[]{new JSONObject()}));
        assertFalse(browser.dispatch(null, 9348, new Object[]{reply}));

        assertTrue(browser.handleBack());
        assertFalse(browser.handleBack());
    }
}
