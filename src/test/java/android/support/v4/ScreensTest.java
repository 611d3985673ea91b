package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import tv.syrenor.beamfu.Client;
import tv.syrenor.beamfu.Server;

/**
 * The two party screens built on BaseVideoActivity (the start-up checks: LobbyJobsTest; the purchase: PurchaseJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** A media store with no music on it. */
    public static final class EmptyMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowContentResolver.registerProviderInternal("media", new EmptyMediaStore());
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void hostScreenDrivesItsStageAndPlaylist() {
        BaseVideoActivity server = Robolectric.buildActivity(Server.class).setup().get();
        assertNotNull(server.playlistView);
        assertNotNull(server.videoStructure);
        assertSame(server, server.videoController.controller);
        assertSame(server.videoController, server.videoStructure.videoManager);
        assertEquals(0, server.playlistView.getSize());

        // turning back to portrait takes the video out of fullscreen
        server.enterFullscreen();
        assertTrue(server.videoController.isPlaying());
        server.onOrientation(Configuration.ORIENTATION_PORTRAIT);
        assertFalse(server.videoController.isPlaying());
        // nothing plays, so landscape leaves it out of fullscreen
        server.onOrientation(Configuration.ORIENTATION_LANDSCAPE);
        assertFalse(server.videoController.isPlaying());
    }

    @Test
    public void guestScreenHasAStageWithoutAHostPlaylist() {
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        BaseVideoActivity base = client;
        assertNull(base.playlistView);
        assertSame(client, base.videoController.controller);
        // its sound switch: ClientJobsTest
    }
}
