package android.support.v4;

import static android.support.v4.BluetoothPipes.nextListeningSocket;
import static android.support.v4.BluetoothPipes.readFrame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static android.support.v4.BluetoothPipes.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welderia.gui.views.ButtonIcon;
import com.welderia.mediasearch.frags.YoutubeSearch;
import com.welderia.music.frags.MusicBrowser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import tv.syrenor.beamfu.Launcher;
import tv.syrenor.beamfu.Main;
import tv.syrenor.beamfu.Server;
import tv.syrenor.hubblaster.R;

/**
 * Hosting a party: Server as the lobby (Main) starts it, with guests played by the test through
 * Robolectric's RFCOMM pipes, writing and reading the protocol's frames by hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothPipes.ListeningAdapterShadow.class})
public class ServerJobsTest {

    private static final int CLIP_MILLIS = 3000;

    /** A guest on the far end of one RFCOMM connection. */
    static final class Guest {
        final InputStream fromHost;
        final BluetoothSocket hostSide;
        private final OutputStream toHost;

        Guest(String name, String address) throws IOException {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
            shadowOf(device).setName(name);
            hostSide = shadowOf(nextListeningSocket()).deviceConnected(device);
            ShadowBluetoothSocket socket = shadowOf(hostSide);
            fromHost = BluetoothPipes.drained(socket.getOutputStreamSink());
            // The guest writes through a pump thread: when the guest leaves, the pump ends and the
            // host's read fails, as a Bluetooth socket's read does.
            PipedInputStream pipe = new PipedInputStream(64 * 1024);
            toHost = new PipedOutputStream(pipe);
            BluetoothPipes.pump(pipe, socket.getInputStreamFeeder());
        }

        JSONObject next() throws Exception {
            String frame = readFrame(fromHost);
            return new JSONObject(frame.substring(0, frame.indexOf('\r')));
        }

        /** The next frame with the given id; frames of other ids before it are skipped. */
        JSONObject next(int id) throws Exception {
            for (int i = 0; i < 10; i++) {
                JSONObject json = next();
                if (json.getInt("id") == id) {
                    return json;
                }
            }
            throw new AssertionError("no frame " + id);
        }

        void send(JSONObject json) throws IOException {
            write((json + "\r\u0003").getBytes(StandardCharsets.UTF_8));
        }

        void write(byte[] bytes) throws IOException {
            toHost.write(bytes);
            toHost.flush();
        }

        /** The host's read fails only once the pump has written to it, as after any request. */
        void leave() throws IOException {
            toHost.close();
        }
    }

    private Application app;
    private ActivityController<Server> controller;
    private ServerActivity server;
    private final List<Guest> guests = new ArrayList<>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        BluetoothPipes.ListeningAdapterShadow.listening.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The music tab looks for a cover beside each album's tracks, so their folders exist.
        ShadowMediaPlayer.resetStaticState();
        MediaLibraryTest.TestMediaStore.install(folder.getRoot(), CLIP_MILLIS);
        BluetoothManager.wasRunning = false;
    }

    @After
    public void tearDown() throws IOException {
        for (Guest guest : guests) {
            guest.leave();
        }
        if (controller != null && !server.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    /** The lobby names the party and taps start; the Server is built from the intent it starts. */
    private ServerActivity startParty() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((EditText) main.findViewById(R.id.txtParty)).setText("Party");
        main.findViewById(R.id.btnStart).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Server.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(Server.class, intent).setup();
        server = controller.get();
        return server;
    }

    private Guest join(String name, String address) throws Exception {
        Guest guest = new Guest(name, address);
        guests.add(guest);
        JSONObject welcome = guest.next();
        assertEquals(10000, welcome.getInt("id"));
        return guest;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the latest toast; Server shows them in its own layout (toast_50). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.message);
        return text.getText().toString();
    }

    private MediaLibrary.Track track(String album, int index) {
        return MediaLibrary.getTracksByAlbum(server, album).get(index);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    // J9
    @Test
    public void openingThePartyBuildsTheScreenAndServesItsName() throws Exception {
        startParty();

        assertTrue(server.getFragment(0) instanceof MusicBrowser);
        assertTrue(server.getFragment(1) instanceof YoutubeSearch);
        assertTrue(server.findViewById(R.id.btnPlaylist) instanceof ButtonIcon);
        assertSame(server.findViewById(R.id.groupTransfers), server.transfersGroup);
        assertEquals("BEAMFU", server.beamFuButton.getTag());
        assertNotNull(server.findViewById(R.id.arena));
        assertEquals("Party", BluetoothAdapter.getDefaultAdapter().getName());
        assertTrue(BluetoothManager.getInstance().isRunning());

        Guest guest = new Guest("Guest 1", "00:11:22:33:44:01");
        guests.add(guest);
        JSONObject welcome = guest.next();
        assertEquals(10000, welcome.getInt("id"));
        assertEquals("Party", welcome.getString("title"));
        assertTrue(welcome.getBoolean("avid"));

        // Coming back to the screen does not start a second server.
        controller.pause().stop().restart().resume();
        Thread.sleep(300);
        assertEquals(1, BluetoothPipes.ListeningAdapterShadow.listening.size());
    }

    // J10
    @Test
    public void guestsComingAndGoingShowInTheTitleAndTheNotification() throws Exception {
        startParty();
        String one = app.getString(R.string.str_playlist_header_connections, 1);
        String two = app.getString(R.string.str_playlist_header_connections, 2);

        Guest first = join("Guest 1", "00:11:22:33:44:01");
        assertEquals("Party - " + one, server.getTitle().toString());
        join("Guest 2", "00:11:22:33:44:02");
        assertEquals("Party - " + two, server.getTitle().toString());
        // The first guest looks at an album, then leaves.
        first.send(new JSONObject().put("id", 10005).put("itemId", "Alpha"));
        first.next(10005);
        first.leave();
        await(() -> ("Party - " + one).equals(server.getTitle().toString()));

        controller.pause().stop();
        Notification notification = notification();
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Online: Party", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1 connections", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Launcher.class.getName(), open.getComponent().getClassName());
        assertTrue(open.hasCategory(Intent.CATEGORY_LAUNCHER));

        controller.restart().resume();
        assertNull(notification());
        controller.pause().stop();
        assertNotNull(notification());
        controller.destroy();
        assertNull(notification());
    }

    // J11
    @Test
    public void theBeamfuDialogInvitesAndMakesThePhoneVisible() throws Exception {
        startParty();
        server.beamFuButton.performClick();
        idle();
        assertNotNull(server.dialog);
        View dialog = server.dialog.getDialog().findViewById(R.id.switchDiscover).getRootView();
        CompoundButton visible = (CompoundButton) dialog.findViewById(R.id.switchDiscover);
        assertFalse(visible.isChecked());
        assertEquals(View.GONE, server.beamFuButton.getVisibility());

        dialog.findViewWithTag("2000").performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("BEAMFU"));

        dialog.findViewWithTag("2001").performClick();
        assertTrue(visible.isChecked());
        Intent discoverable = shadowOf(app).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        assertEquals(app.getString(R.string.discover_on), toastText());
        run(300000);
        assertEquals(app.getString(R.string.discover_off), toastText());

        // Landscape dismisses the dialog.
        server.onOrientation(Configuration.ORIENTATION_LANDSCAPE);
        idle();
        assertNull(server.dialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // J12
    @Test
    public void mediaFromTheTabsIsAddedOnceAndPreviewedWithoutAdding() throws Exception {
        startParty();
        MediaLibrary.Track first = track("Alpha", 0);
        View row = new View(server);

        server.onItemAction(0, first, "ADD", false, row);
        assertNotNull(((com.welderia.gui.layouts.RootLayout) server.findViewById(R.id.arena)).flyOver);
        run(500);
        assertEquals(1, server.playlistView.getSize());
        assertEquals(app.getString(R.string.str_play_added, "Alpha One"), toastText());

        // A duplicate is refused, unless it is a vote.
        server.onItemAction(0, track("Alpha", 0), "ADD", false, row);
        assertEquals(app.getString(R.string.str_already_on_playlist), toastText());
        assertEquals(1, server.playlistView.getSize());

        // "PREVIEW" plays the item but does not add it.
        MediaLibrary.Track single = track("Single", 0);
        server.onItemAction(0, single, "PREVIEW", false, row);
        run(500);
        assertEquals(1, server.playlistView.getSize());
        assertTrue(server.videoController.isActive());
        assertTrue(server.videoController.currentItem.matchesEntry(single));

        // The music tab's "all" adds the whole list; what is on the playlist already is skipped.
        server.onItemAction(0, MediaLibrary.getTracksByAlbum(server, "Alpha"), "ADD", false, row);
        assertEquals(2, server.playlistView.getSize());
        assertEquals(app.getString(R.string.str_play_added_all, 1), toastText());

        // A search result (JSON) is added as well.
        JSONObject found = new JSONObject().put("title", "Only One").put("type", "audio").put("image", "")
                .put("l", "mp3://single").put("url", MediaLibraryTest.TestMediaStore.root + "/single/01.mp3");
        server.onItemAction(0, found, "ADD", false, null);
        assertEquals(3, server.playlistView.getSize());

        try {
            server.onItemAction(0, "text", "ADD", false, row);
            fail("an unknown type is an error");
        } catch (IllegalArgumentException expected) {
        }
    }

    // J13
    @Test
    public void guestsRequestsAreServedAndEveryGuestHearsOfThem() throws Exception {
        startParty();
        Guest first = join("Guest 1", "00:11:22:33:44:01");
        Guest second = join("Guest 2", "00:11:22:33:44:02");

        first.send(track("Alpha", 0).toJson().put("sender", "Guest 1"));
        // The add starts playback: every guest gets the playlist page, then the added entry.
        for (Guest guest : new Guest[] {first, second}) {
            JSONObject page = guest.next(10007);
            assertEquals(1, page.getInt("count"));
            assertEquals("Alpha One", page.getJSONArray("playlist").getJSONObject(0).getString("title"));
            JSONObject added = guest.next(10008);
            assertEquals("Alpha One", added.getString("title"));
            assertEquals(0, added.getInt("index"));
        }
        assertEquals(1, server.playlistView.getSize());

        // A video while video is off is refused, to the sender only.
        server.onSwitched(true);
        first.send(new JSONObject().put("id", 10001).put("title", "Clip").put("type", "video")
                .put("l", "youtube://abc").put("image", ""));
        JSONObject refused = first.next();
        assertEquals(10009, refused.getInt("id"));
        assertEquals("Clip", refused.getString("title"));

        // Library queries answer with the album's or the artist's tracks.
        second.send(new JSONObject().put("id", 10005).put("itemId", "Alpha"));
        JSONArray album = second.next(10005).getJSONArray("clips");
        assertEquals(2, album.length());
        assertEquals("Alpha Two", album.getJSONObject(1).getString("title"));
        second.send(new JSONObject().put("id", 10020).put("itemId", "2"));
        JSONArray artist = second.next(10020).getJSONArray("clips");
        assertEquals(1, artist.length());
        assertEquals("Only One", artist.getJSONObject(0).getString("title"));

        // The end of playback is told to every guest.
        run(CLIP_MILLIS + 500);
        for (Guest guest : new Guest[] {first, second}) {
            JSONObject end = guest.next(10099);
            assertEquals("Party", end.getString("title"));
        }
    }

    // J14
    @Test
    public void aGuestsFileIsReceivedAndJoinsThePlaylist() throws Exception {
        startParty();
        Guest guest = join("Guest 1", "00:11:22:33:44:01");
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + 7);
        }

        guest.send(new JSONObject().put("id", 10002).put("title", "song.mp3").put("size", data.length)
                .put("longTitle", "My Song").put("sender", "Guest 1"));
        JSONObject accept = guest.next();
        assertEquals(10003, accept.getInt("id"));
        assertEquals("song.mp3", accept.getString("title"));
        await(() -> server.transfersGroup.getChildCount() == 1);
        View row = server.transfersGroup.getChildAt(0);
        assertEquals("My Song", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());

        guest.write(Arrays.copyOf(data, 8000));
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.transferProgress);
        await(() -> progress.getProgress() == 8000);
        assertEquals(data.length, progress.getMax());
        guest.write(Arrays.copyOfRange(data, 8000, data.length));

        await(() -> server.playlistView.getSize() == 1);
        assertEquals(0, server.transfersGroup.getChildCount());
        MediaItem entry = (MediaItem) server.playlistView.getItems().get(0);
        File file = new File(entry.url);
        assertEquals("song.mp3", file.getName());
        assertEquals("received", file.getParentFile().getParentFile().getName());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // The new clip plays: every guest gets the playlist page; then the uploader is told its
        // file is on the playlist.
        assertEquals("My Song", guest.next(10007).getJSONArray("playlist").getJSONObject(0).getString("title"));
        JSONObject told = guest.next();
        assertEquals(10008, told.getInt("id"));
        assertEquals("My Song", told.getString("title"));
    }

    @Test
    public void aFileTooBigOrOneTooManyIsRefused() throws Exception {
        startParty();
        Guest first = join("Guest 1", "00:11:22:33:44:01");
        first.send(new JSONObject().put("id", 10002).put("title", "big.mp3").put("size", 16 * 1024 * 1024));
        JSONObject refused = first.next();
        assertEquals(10012, refused.getInt("id"));
        assertTrue(refused.getString("title"), refused.getString("title").startsWith("File too big"));

        // Two transfers at once are the limit; a third offer is refused.
        Guest second = join("Guest 2", "00:11:22:33:44:02");
        Guest third = join("Guest 3", "00:11:22:33:44:03");
        JSONObject offer = new JSONObject().put("id", 10002).put("title", "a.mp3").put("size", 100);
        first.send(offer);
        assertEquals(10003, first.next().getInt("id"));
        second.send(offer);
        assertEquals(10003, second.next().getInt("id"));
        third.send(offer);
        JSONObject busy = third.next();
        assertEquals(10012, busy.getInt("id"));
        assertTrue(busy.getString("title"), busy.getString("title").startsWith("Device is busy"));
        await(() -> server.transfersGroup.getChildCount() == 2);
    }

    // J15
    @Test
    public void theVideoSwitchTurnsVideoOffForHostAndGuests() throws Exception {
        startParty();
        CompoundButton online = (CompoundButton) server.findViewById(R.id.switchOn);

        online.setChecked(true);
        online.setChecked(false);
        assertFalse(server.videoController.videoEnabled);
        // A guest joining now is told video is off.
        Guest guest = new Guest("Guest 1", "00:11:22:33:44:01");
        guests.add(guest);
        assertFalse(guest.next(10000).getBoolean("avid"));

        online.setChecked(true);
        assertTrue(server.videoController.videoEnabled);
        assertTrue(HubApplication.getGlobalJson().getBoolean("avid"));

        // Switching video off while a video plays says so.
        AppConfig.apiKey = "stand-in-key";
        try {
            server.videoController.markStarted();
            server.onItemAction(0, new JSONObject().put("title", "Clip").put("type", "video").put("image", "")
                    .put("ocn", "beamfu").put("l", "youtube://abc123"), "ADD", false, null);
            run(1000);
            assertTrue(server.videoController.isActive());
            online.setChecked(false);
            assertEquals(app.getString(R.string.str_video_disable), toastText());
        } finally {
            AppConfig.apiKey = null;
        }
    }

    // J17
    @Test
    public void backAsksThenClosesThePartyForEveryone() throws Exception {
        startParty();
        Guest guest = join("Guest 1", "00:11:22:33:44:01");

        // "No" keeps the party going.
        server.onBackPressed();
        idle();
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle).getRootView();
        assertEquals(app.getString(R.string.str_conn_killserver),
                ((TextView) confirm.findViewById(R.id.txtTitle)).getText().toString());
        confirm.findViewById(R.id.txtButton1).performClick();
        idle();
        assertFalse(server.isFinishing());
        assertTrue(BluetoothManager.getInstance().isRunning());

        // "Yes" shuts the server down, closes the guest's connection and the screen.
        server.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtButton2).performClick();
        idle();
        assertTrue(server.isFinishing());
        assertFalse(BluetoothManager.getInstance().isRunning());
        assertFalse(guest.hostSide.isConnected());
    }

    // J18
    @Test
    public void landscapeHidesTheBeamfuButtonAndPortraitBringsItBack() {
        startParty();
        server.onOrientation(Configuration.ORIENTATION_LANDSCAPE);
        idle();
        assertEquals(View.GONE, server.beamFuButton.getVisibility());
        server.onOrientation(Configuration.ORIENTATION_PORTRAIT);
        idle();
        assertEquals(View.VISIBLE, server.beamFuButton.getVisibility());
    }
}
