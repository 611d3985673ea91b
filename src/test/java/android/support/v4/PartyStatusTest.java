package android.support.v4;

import static android.support.v4.BluetoothPipes.nextListeningSocket;
import static android.support.v4.BluetoothPipes.readFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.syrenor.beamfu.Main;
import tv.syrenor.beamfu.Server;
import tv.syrenor.hubblaster.R;

/** J10: the host's party status (title in the action bar, playlist header, slave list) as guests come and go. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothPipes.ListeningAdapterShadow.class}, qualifiers = "w360dp-h800dp")
public class PartyStatusTest {

    /** A guest on the far end of one RFCOMM connection, writing through a pump (closing it ends the host's read). */
    private static final class Guest {
        final InputStream fromHost;
        final OutputStream toHost;

        Guest(String name, String address) throws Exception {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
            shadowOf(device).setName(name);
            ShadowBluetoothSocket socket = shadowOf(shadowOf(nextListeningSocket()).deviceConnected(device));
            fromHost = socket.getOutputStreamSink();
            PipedInputStream pipe = new PipedInputStream(64 * 1024);
            toHost = new PipedOutputStream(pipe);
            BluetoothPipes.pump(pipe, socket.getInputStreamFeeder());
            assertEquals(10000, next(10000).getInt("id"));
        }

        JSONObject next(int id) throws Exception {
            for (int i = 0; i < 10; i++) {
                String frame = readFrame(fromHost);
                JSONObject json = new JSONObject(frame.substring(0, frame.indexOf('\r')));
                if (json.getInt("id") == id) {
                    return json;
                }
            }
            throw new AssertionError("no frame " + id);
        }

        void send(JSONObject json) throws IOException {
            toHost.write((json + "\r\u0003").getBytes(StandardCharsets.UTF_8));
            toHost.flush();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<Server> controller;
    private final List<Guest> guests = new ArrayList<>();

    @Before
    public void setUp() {
        BluetoothPipes.ListeningAdapterShadow.listening.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowContentResolver.registerProviderInternal("media", new EmptyMediaStore());
        ShadowMediaPlayer.resetStaticState();
        BluetoothManager.wasRunning = false;
    }

    @After
    public void tearDown() throws IOException {
        for (Guest guest : guests) {
            guest.toHost.close();
        }
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the text views shown on the screen, action bar included. */
    private static List<String> shownTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Waits (in counted steps: the sandbox's clock stands still) until the text is shown. */
    private static void assertShown(View screen, String text) throws InterruptedException {
        for (int i = 0; i < 1000 && !shownTexts(screen, new ArrayList<>()).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(text + " in " + shownTexts(screen, new ArrayList<>()), shownTexts(screen, new ArrayList<>()).contains(text));
    }

    // J10
    @Test
    public void theTitleAndThePlaylistShowThePartyAndItsGuests() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((EditText) main.findViewById(R.id.txtParty)).setText("Party");
        main.findViewById(R.id.btnStart).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(Server.class, intent).setup();
        Server server = controller.get();
        View screen = server.getWindow().getDecorView();
        View list = server.findViewById(R.id.playlistSlave);
        String one = server.getString(R.string.str_playlist_header_connections, 1);
        String two = server.getString(R.string.str_playlist_header_connections, 2);

        Guest first = new Guest("Guest 1", "00:11:22:33:44:01");
        guests.add(first);
        assertShown(screen, "Party - " + one);
        File song = folder.newFile("song.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        first.send(new JSONObject().put("id", 10001).put("title", "First Song").put("type", "audio")
                .put("songId", "7").put("albumId", "1").put("url", song.getAbsolutePath()).put("sender", "Guest 1"));
        first.next(10008);
        guests.add(new Guest("Guest 2", "00:11:22:33:44:02"));
        assertShown(screen, "Party - " + two);

        // The playlist page: the header names the party, its clips and its guests; the rows their senders.
        server.findViewById(R.id.btnPlaylist).performClick();
        assertShown(list, "Party (1 clips) - " + two);
        assertShown(list, "First Song");
        assertShown(list, "Guest 1");
        assertShown(list, server.getString(R.string.label_now));

        first.toHost.close();
        guests.remove(first);
        assertShown(screen, "Party - " + one);
        assertShown(list, "Party (1 clips) - " + one);
    }
}
