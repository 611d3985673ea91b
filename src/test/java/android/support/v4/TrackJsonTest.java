/*
 * Round-trips track and media item JSON through MediaLibrary.Track and MediaItem and checks which
 * fields each side reads. Every track comes from one JSON template whose url varies per test.
 * MediaItem.fromJson also finds a cover on disk next to that url, so the tests that need files
 * create them under a temporary folder. Items are compared with tracks and with their own reparsed
 * JSON.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A track's JSON, the form in which tracks travel between host and guests, read both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackJsonTest {

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards, so song and cover files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static JSONObject trackJson(String url) throws Exception {
        JSONObject json = new JSONObject();
        json.put("songId", "11");
        json.put("title", "Alpha One");
        json.put("url", url);
        json.put("albumId", "Alpha");
        json.put("sender", "guest");
        return json;
    }

    @Test
    public void aTrackSurvivesItsJson() throws Exception {
        MediaLibrary.Track track = MediaLibrary.Track.fromJson(trackJson("/music/alpha/01.mp3"));
        JSONObject json = track.toJson();
        // The written id is 10001, not the songId 11, yet reading this same JSON back still yields
        // id 11.
        assertEquals(10001, json.getInt("id"));
        assertEquals("audio", json.getString("type"));

        MediaLibrary.Track back = MediaLibrary.Track.fromJson(json);
        assertEquals("11", back.id);
        assertEquals("Alpha One", back.title);
        assertEquals("/music/alpha/01.mp3", back.path);
        assertEquals("guest", back.sender);
        assertEquals("mp3://Alpha/11", back.getUri());
        // buildUri works directly on the JSON and must agree with the URI of the track parsed from
        // it.
        assertEquals(back.getUri(), MediaLibrary.Track.buildUri(json));
    }

    @Test(expected = org.json.JSONException.class)
    public void aTrackNeedsItsUrl() throws Exception {
        // Only url is removed from an otherwise complete template, so its absence alone makes
        // fromJson throw JSONException.
        JSONObject json = trackJson("x");
        json.remove("url");
        MediaLibrary.Track.fromJson(json);
    }

    @Test
    public void aTrackBecomesAnAudioItemWithTheCoverBesideIt() throws Exception {
        // Song and cover are real files in one folder; the next test shows that with no folder to
        // list, no cover is found.
        File album = folder.newFolder("alpha");
        File song = new File(album, "01.mp3");
        assertTrue(song.createNewFile());
        File cover = new File(album, "cover.jpg");
        assertTrue(cover.createNewFile());

        MediaItem item = MediaItem.fromJson(trackJson(song.getAbsolutePath()));
        assertEquals("Alpha One", item.displayTitle);
        assertTrue(item.isAudio);
        assertFalse(item.isVideo);
        assertEquals(48, item.mediaType);
        assertEquals("mp3://Alpha/11", item.location);
        assertEquals(song.getAbsolutePath(), item.url);
        assertEquals("file://" + cover.getAbsolutePath(), item.imageUrl);

        MediaLibrary.Track track = MediaLibrary.Track.fromJson(trackJson(song.getAbsolutePath()));
        // An item and a Track made from the same JSON match, and the item also equals the track.
        assertTrue(item.matchesEntry(track));
        assertTrue(item.equals(track));
    }

    @Test
    public void aTrackWithoutAFolderToListBecomesAnItemWithoutACover() throws Exception {
        // Points into a folder that was never created; the bare relative name below has no parent
        // folder at all, and both leave imageUrl null.
        File gone = new File(folder.getRoot(), "gone/01.mp3");
        assertNull(MediaItem.fromJson(trackJson(gone.getAbsolutePath())).imageUrl);
        MediaItem bare = MediaItem.fromJson(trackJson("01.mp3"));
        assertNull(bare.imageUrl);
        assertEquals("01.mp3", bare.url);
    }

    @Test
    public void anItemSurvivesItsJsonWithItsCues() throws Exception {
        JSONObject json = new JSONObject();
        json.put("title", "A clip");
        json.put("type", "video");
        json.put("l", "youtube://abc123");
        // The JSON names the cue points cuein and cueout; the item exposes them as cueIn and
        // cueOut, here 1500 and 9000.
        json.put("cuein", 1500);
        json.put("cueout", 9000);
        json.put("otxt", "A note");

        MediaItem item = MediaItem.fromJson(json);
        assertTrue(item.isVideo);
        assertEquals("abc123", item.mediaId);
        assertEquals(1500, item.cueIn);
        assertEquals(9000, item.cueOut);

        // Builds a second item from toItemJson to show that title, location, cues and the otxt
        // note survive another pass.
        MediaItem back = new MediaItem(item.toItemJson());
        assertEquals("A clip", back.displayTitle);
        assertEquals("youtube://abc123", back.location);
        assertEquals(1500, back.cueIn);
        assertEquals(9000, back.cueOut);
        assertEquals("A note", back.toItemJson().getString("otxt"));
        assertTrue(back.isSameMedia(item));
        // An item also equals a JsonWrapper around the JSON it came from.
        assertTrue(back.equals(new MediaItem.JsonWrapper(json)));
    }
}
