/*
 * Tests MediaLibrary's album, artist and track queries against media stores registered under
 * MediaStore.AUTHORITY. TestMediaStore answers the albums, artists and media URIs from fixed rows;
 * the albums and media rows are filled by the projection's column names, so they fit whatever
 * columns MediaLibrary asks for. NoCursorStore answers every query with null. withStore resets the
 * static root and registers TestMediaStore before it builds an activity, and the tests read the
 * library through that activity.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Albums, artists and tracks read from the media store, as the music browser lists them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaLibraryTest {

    /** A media store with three tracks on two albums by two artists. */
    public static final class TestMediaStore extends EmptyMediaStore {
        /** The folder the tracks' files stand in. */
        static String root = "/music";
        // _data (under root), _id, title, album, artist_id
        static final String[][] TRACKS = {
                {"alpha/01.mp3", "11", "Alpha One", "Alpha", "1"},
                {"alpha/02.mp3", "12", "Alpha Two", "Alpha", "1"},
                {"single/01.mp3", "21", "Only One", "Single", "2"},
        };

        /**
         * The tracks' files under the folder, each a clip of the given length to the media player,
         * and this store as the media store.
         */
        static void install(File folder, int clipMillis) throws IOException {
            // Each track gets an empty file, and ShadowMediaPlayer is told its path is a clip
            // clipMillis long, so a player given that path can prepare it.
            for (String[] track : TRACKS) {
                File file = new File(folder, track[0]);
                file.getParentFile().mkdirs();
                file.createNewFile();
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo(clipMillis, 100));
            }
            // root is set before the store is registered, so every later media query builds its
            // paths from the installed folder.
            root = folder.getAbsolutePath();
            Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String path = uri.getPath();
            // Each URI is matched by the end of its path; any other URI gets a null cursor.
            if (path.endsWith("/audio/albums")) {
                MatrixCursor albums = new MatrixCursor(projection);
                // The rows are not in title order, so the order a test sees comes from
                // MediaLibrary.
                albums.addRow(row(projection, "Single", "Bob", null, "1", "k2"));
                albums.addRow(row(projection, "Alpha", "Ann", null, "2", "k1"));
                // The same album name by another artist is listed once.
                albums.addRow(row(projection, "Alpha", "Other", null, "2", "k3"));
                return albums;
            }
            if (path.endsWith("/audio/artists")) {
                MatrixCursor artists = new MatrixCursor(projection);
                // Artist rows are filled by position, not by projection, in the order id, name,
                // track count, so they fit only a three-column projection in that order.
                artists.addRow(new Object[]{2L, "Bob", "1"});
                artists.addRow(new Object[]{1L, "Ann", "2"});
                return artists;
            }
            if (path.endsWith("/audio/media")) {
                // A selection starting "album=" filters on the album name (index 3), and any other
                // selection filters on the artist id (index 4). Example: "Alpha" matches tracks 11
                // and 12, and artist "2" matches track 21 only.
                int column = selection.startsWith(MediaStore.Audio.Media.ALBUM + "=") ? 3 : 4;
                MatrixCursor tracks = new MatrixCursor(projection);
                for (String[] track : TRACKS) {
                    if (track[column].equals(selectionArgs[0])) {
                        Object[] values = new Object[projection.length];
                        for (int i = 0; i < projection.length; i++) {
                            switch (projection[i]) {
                                // root "/music" and "alpha/01.mp3" give "/music/alpha/01.mp3".
                                // Columns other than these three are null.
                                case MediaStore.Audio.Media.DATA: values[i] = root + "/" + track[0]; break;
                                case MediaStore.Audio.Media._ID: values[i] = track[1]; break;
                                case MediaStore.Audio.Media.TITLE: values[i] = track[2]; break;
                                default: values[i] = null;
                            }
                        }
                        tracks.addRow(values);
                    }
                }
                return tracks;
            }
            return null;
        }

        /**
         * Maps each requested column name to its value, null for a name it doesn't know, so the
         * cursor matches any projection.
         */
        private static Object[] row(String[] projection, String album, String artist, String art, String count, String key) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "album": values[i] = album; break;
                    case "artist": values[i] = artist; break;
                    case "album_art": values[i] = art; break;
                    case "numsongs": values[i] = count; break;
                    case "album_key": values[i] = key; break;
                    default: values[i] = null;
                }
            }
            return values;
        }
    }

    /** A media store that gives no cursor at all. */
    public static final class NoCursorStore extends EmptyMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }
    }

    private static Activity withStore() {
        // root is static and install changes it, so it is reset for each test run in this JVM.
        TestMediaStore.root = "/music";
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void albumsAreListedOncePerNameAndSortedWithSingleTrackAlbumsNamedAfterTheirTrack() throws Exception {
        // Three rows but two names give two albums. "Alpha" sorts before the single-track album,
        // which is titled after its only track.
        ArrayList<TitledJsonItem> albums = MediaLibrary.getAlbums(withStore());
        assertEquals(2, albums.size());
        assertEquals("Alpha", albums.get(0).title);
        assertEquals("Only One", albums.get(1).title);
        // The album name stays the id, so the tracks can be asked for by it.
        assertEquals("Single", albums.get(1).toJson().getString("id"));
        // Both Alpha rows report 2, and the result is 2, not 4, so the duplicate's count is not
        // added.
        assertEquals(2, albums.get(0).toJson().getInt("numsongs"));
    }

    @Test
    public void artistsAreSortedByNameAndKeepTheirIds() throws Exception {
        ArrayList<TitledJsonItem> artists = MediaLibrary.getArtists(withStore());
        assertEquals(2, artists.size());
        assertEquals("Ann", artists.get(0).title);
        assertEquals("1", artists.get(0).toJson().getString("id"));
        assertEquals(2, artists.get(0).toJson().getInt("numsongs"));
        assertEquals("Bob", artists.get(1).title);
    }

    @Test
    public void tracksAreReadByAlbumAndByArtist() {
        Activity activity = withStore();
        // The cover path passed in is carried onto each track, and the URI joins the album name
        // and the track id.
        ArrayList<MediaLibrary.Track> album = MediaLibrary.queryTracks(activity, "Alpha", "/covers/alpha.png");
        assertEquals(2, album.size());
        assertEquals("Alpha One", album.get(0).title);
        assertEquals("11", album.get(0).id);
        assertEquals("/music/alpha/01.mp3", album.get(0).path);
        assertEquals("/covers/alpha.png", album.get(0).coverPath);
        assertEquals("mp3://Alpha/11", album.get(0).getUri());

        ArrayList<MediaLibrary.Track> artist = MediaLibrary.getTracksByArtist(activity, "2");
        assertEquals(1, artist.size());
        assertEquals("Only One", artist.get(0).title);
        // Read by artist, the URI uses the artist id in place of the album name.
        assertEquals("mp3://2/21", artist.get(0).getUri());
    }

    @Test
    public void aStoreThatGivesNoCursorYieldsEmptyLists() {
        // This replaces the registered store, so each query returns null and each getter returns
        // an empty list.
        Robolectric.setupContentProvider(NoCursorStore.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertTrue(MediaLibrary.getAlbums(activity).isEmpty());
        assertTrue(MediaLibrary.getArtists(activity).isEmpty());
        assertTrue(MediaLibrary.getTracksByAlbum(activity, "Alpha").isEmpty());
        assertTrue(MediaLibrary.getTracksByArtist(activity, "1").isEmpty());
    }
}
