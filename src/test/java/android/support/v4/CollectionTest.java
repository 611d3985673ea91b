/*
 * Tests saving a Collection's entries to app storage, reading them back, and listing them in a
 * CollectionView. The first test fills an entry and pushes it, then reads the stored content
 * through a fresh entry of the same name. The second shows how buildPath joins the folder and a
 * name. The third makes an entry folder under the cache directory and checks that the view lists
 * it.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.welderia.data.CollectionView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.syrenor.hubblaster.R;

/** A saved playlist ("collection" entry) written to storage and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollectionTest {

    @Test
    public void anEntryIsSavedAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Collection collection = new Collection("playlists", "lists", null);

        Collection.CollectionEntry saved = collection.new CollectionEntry("party", "Party", null);
        // Nothing was fetched yet, so there is nothing to save.
        assertFalse(saved.push(context));

        JSONObject playlist = new JSONObject();
        playlist.put("playlist", new JSONArray().put(new JSONObject().put("title", "A clip")));
        // The entry is given content and marked loaded; in this state push returns true.
        saved.json = playlist;
        saved.loaded = true;
        assertTrue(saved.push(context));

        // A fresh entry of the same name holds no content of its own, so the title it fetches can
        // only come from what push stored.
        Collection.CollectionEntry read = collection.new CollectionEntry("party", "Party", null);
        JSONObject back = read.fetch(context);
        assertEquals("A clip", back.getJSONArray("playlist").getJSONObject(0).getString("title"));
        assertTrue(read.sameFolder(saved));
        assertEquals("Party", read.toString());

        // An entry of another name finds nothing stored, so fetch returns null and sameFolder
        // reports a different folder.
        Collection.CollectionEntry other = collection.new CollectionEntry("other", "Other", null);
        assertNull(other.fetch(context));
        assertFalse(other.sameFolder(saved));
    }

    @Test
    public void pathsJoinTheCollectionFolder() {
        // Example: folder "lists" and name "top" give "lists//top", and an empty folder gives
        // "/top", so the result always has the separator before the name.
        assertEquals("lists//top", new Collection("playlists", "lists", null).buildPath("top"));
        assertEquals("/top", new Collection("playlists", "", null).buildPath("top"));
    }

    @Test
    public void aViewBuiltInCodeListsAnEntryStampedAheadOfTheClockAsJustNow() {
        Context context = RuntimeEnvironment.getApplication();
        CollectionView view = new CollectionView(context);
        Collection collection = new Collection("playlists", "", null);
        // The folder is made where the view looks: the cache directory for SharedOptions.VERSION,
        // joined with the collection's own path for its name.
        File entry = new File(new File(AppHelper.getCacheDir(context, SharedOptions.VERSION),
                collection.buildPath(collection.name)), "party");
        assertTrue(entry.mkdirs());
        // The folder is stamped five seconds ahead of the clock; the view still lists it, with the
        // "now" subtitle.
        assertTrue(entry.setLastModified(System.currentTimeMillis() + 5000));

        view.setCollection(collection);
        ListView list = (ListView) view.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertEquals(context.getString(R.string.fuzzydatetime__now),
                ((Collection.CollectionEntry) list.getItemAtPosition(0)).subtitle);
    }
}
