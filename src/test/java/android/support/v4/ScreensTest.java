package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import tv.syrenor.beamfu.Buyer;
import tv.syrenor.beamfu.Client;
import tv.syrenor.beamfu.Launcher;
import tv.syrenor.beamfu.Main;
import tv.syrenor.beamfu.Server;
import tv.syrenor.hubblaster.R;

/**
 * The start-up checks and the two party screens built on BaseVideoActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String[] PERMISSIONS = {
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.RECORD_AUDIO",
        "android.permission.MODIFY_AUDIO_SETTINGS",
        "android.permission.BLUETOOTH",
        "android.permission.BLUETOOTH_ADMIN",
        "android.permission.ACCESS_COARSE_LOCATION",
    };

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
    public void launcherOpensTheLobbyOnceTheChecksPass() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle(3);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherAsksForThePermissionsFirst() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle(3);
        assertNull(shadowOf(app).getNextStartedActivity());
        TextView prompt = (TextView) launcher.findViewById(R.id.txtPage);
        assertEquals(app.getString(R.string.str_permission_prompt), prompt.getText().toString());

        launcher.findViewById(R.id.btnPage).performClick();
        assertNotNull(shadowOf(launcher).getLastRequestedPermission());

        shadowOf(app).grantPermissions(PERMISSIONS);
        int[] granted = new int[PERMISSIONS.length];
        launcher.onRequestPermissionsResult(9876, PERMISSIONS, granted);
        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void buyerStaysUnpaidWithoutTheStore() {
        Buyer buyer = Robolectric.buildActivity(Buyer.class).setup().get();
        idle(3);
        TextView message = (TextView) buyer.findViewById(R.id.txtPage);
        assertEquals(app.getString(R.string.str_check_playstore_buy), message.getText().toString());

        // "Try again" asks the store once more; the stand-in never signs in, so nothing is bought
        buyer.findViewById(R.id.btnPage).performClick();
        idle(3);
        assertFalse(buyer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buyer).getResultCode());
        assertFalse(InventoryCache.hasCache());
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

        // the sound switch off mutes the music stream, on unmutes it
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        client.onSwitched(false);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        client.onSwitched(true);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
