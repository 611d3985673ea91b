package android.support.v4;

import static android.support.v4.BluetoothPipes.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.services.youtube.standin.YouTubeStandInServer;
import com.welderia.gui.views.ButtonFlipperSelect;
import com.welderia.mediasearch.views.YoutubeSearchView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import tv.syrenor.beamfu.Client;
import tv.syrenor.beamfu.Main;
import tv.syrenor.beamfu.Server;
import tv.syrenor.hubblaster.R;

/**
 * What host and guests tell each other over the Bluetooth pipes: a guest's Add on a search result,
 * the host's answers to add requests and uploads, the cleared playlist, a new party's welcome, and
 * messages that arrive together.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothPipes.ListeningAdapterShadow.class, BluetoothPipes.InsecureRfcommDeviceShadow.class})
public class PartySyncJobsTest {

    private static final int CLIP_MILLIS = 3000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ActivityController<Server> controller;
    private ServerActivity server;
    private Client client;
    private final List<ServerJobsTest.Guest> guests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The player stand-in, like the player, wants a key.
        AppConfig.apiKey = "stand-in-key";
        BluetoothPipes.ListeningAdapterShadow.listening.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowMediaPlayer.resetStaticState();
        MediaLibraryTest.TestMediaStore.install(folder.getRoot(), CLIP_MILLIS);
        BluetoothManager.wasRunning = false;
        BluetoothDevice guest = ShadowBluetoothDevice.newInstance("00:11:22:33:44:09");
        shadowOf(guest).setName("Guest");
        BluetoothPipes.InsecureRfcommDeviceShadow.nextGuest = guest;
    }

    @After
    public void tearDown() throws Exception {
        for (ServerJobsTest.Guest guest : guests) {
            guest.leave();
        }
        if (client != null) {
            BluetoothController.instance.connection.stop();
        }
        if (controller != null && !server.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        AppConfig.apiKey = null;
        idle();
    }

    /** The lobby names the party and taps start; the Server is built from the intent it starts. */
    private void startParty() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((EditText) main.findViewById(R.id.txtParty)).setText("Party");
        main.findViewById(R.id.btnStart).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(Server.class, intent).setup();
        server = controller.get();
    }

    /** A guest the test plays; returns the welcome it gets. */
    private JSONObject join(String address) throws Exception {
        ServerJobsTest.Guest guest = new ServerJobsTest.Guest("Guest " + address, address);
        guests.add(guest);
        JSONObject welcome = guest.next();
        assertEquals(10000, welcome.getInt("id"));
        return welcome;
    }

    /** Client as DiscoverActivity starts it with the chosen host's device. */
    private void startClient() {
        BluetoothDevice host = ShadowBluetoothDevice.newInstance("00:11:22:33:44:00");
        shadowOf(host).setName("Host");
        client = Robolectric.buildActivity(Client.class, new Intent(app, Client.class).putExtra("device", host)).setup().get();
    }

    private MediaLibrary.Track track(String album, int index) {
        return MediaLibrary.getTracksByAlbum(server, album).get(index);
    }

    private ListView guestPlaylist() {
        return (ListView) RemoteActivity.getPlaylistView(client);
    }

    private int guestRows() {
        return guestPlaylist().getAdapter() == null ? -1 : guestPlaylist().getAdapter().getCount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The guest's confirm dialog (a ButtonDialogFragment): its title, then a tap on "Yes". */
    private String confirmOnGuest() {
        idle();
        ButtonDialogFragment dialog = (ButtonDialogFragment) client.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertNotNull("a dialog is open", dialog);
        String title = ((TextView) dialog.getView().findViewById(R.id.txtTitle)).getText().toString();
        dialog.getView().findViewById(R.id.txtButton2).performClick();
        idle();
        return title;
    }

    // J22, J20
    @Test
    public void aGuestsAddOnASearchResultAsksTheHostAndBothListsShowIt() throws Exception {
        YouTubeStandInServer youtube = YouTubeStandInServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("prefYoutubeRootUrl", youtube.getRootUrl())
                    .putString("prefYoutubeApiKey", "test-key")
                    .commit();
            startParty();
            startClient();
            await(() -> server.connectionCount == 1);

            YoutubeSearchView search = RemoteActivity.getYoutubeSearch(client).view;
            EditText query = (EditText) search.findViewById(R.id.editQuery);
            query.setText("guitar");
            query.onEditorAction(EditorInfo.IME_ACTION_DONE);
            Thread worker = YoutubeSearcher.getInstance().worker;
            if (worker != null) {
                worker.join(10000);
            }
            idle();
            ImageListAdapter results = (ImageListAdapter) search.gridView.getRealAdapter();
            JSONObject found = (JSONObject) results.getItem(0);
            String title = found.getString("title");

            results.getView(0, null, search.gridView).findViewById(R.id.btnAction).performClick();
            assertEquals(app.getString(R.string.str_remotelib_addtoplaylist, title), confirmOnGuest());

            await(() -> server.playlistView.getSize() == 1);
            assertEquals(title, ((MediaItem) server.playlistView.getItems().get(0)).displayTitle);
            // The host's page lists it on the guest, and its "added" marks it queued there.
            await(() -> guestRows() == 1 && RemoteActivity.isQueued(client, found));
        } finally {
            youtube.stop();
        }
    }

    // J23, J20
    @Test
    @Config(shadows = BluetoothPipes.AnswerFirstSocketShadow.class)
    public void aGuestsSongReachesTheHostEvenWhenItsAcceptComesBeforeTheOfferReturns() throws Exception {
        startParty();
        startClient();
        await(() -> server.connectionCount == 1);
        try (FileOutputStream song = new FileOutputStream(track("Alpha", 0).path)) {
            song.write(new byte[3000]);
        }

        // Music tab, the first album, its first song, then Yes.
        ((ButtonFlipperSelect) client.findViewById(R.id.selector)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView albums = (RecyclerView) client.findViewById(R.id.favorites);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView songs = (ListView) client.findViewById(R.id.list);
        View row = songs.getAdapter().getView(0, null, songs);
        songs.performItemClick(row, 0, 0);
        String title = ((TextView) row.findViewById(R.id.text1)).getText().toString();
        assertEquals(app.getString(R.string.str_music_trans, title), confirmOnGuest());

        await(() -> server.playlistView.getSize() == 1);
        assertEquals(title, ((MediaItem) server.playlistView.getItems().get(0)).displayTitle);
        // The guest goes on receiving the host's pages.
        await(() -> guestRows() == 1);
    }

    // J20
    @Test
    public void messagesThatArriveInOneReadAreEachHandled() throws Exception {
        BluetoothServerSocket listening = BluetoothAdapter.getDefaultAdapter()
                .listenUsingInsecureRfcommWithServiceRecord("test host", BluetoothHelper.serviceUuid);
        startClient();
        OutputStream toGuest = listening.accept(10000).getOutputStream();
        JSONObject welcome = new JSONObject().put("id", 10000).put("title", "Party");
        JSONObject page = new JSONObject().put("id", 10007).put("index", 0).put("count", 1)
                .put("playlist", new JSONArray().put(new JSONObject().put("title", "Clip a").put("type", "video")
                        .put("image", "").put("l", "youtube://a").put("index", 0)));
        JSONObject added = new JSONObject().put("id", 10008).put("title", "Clip b").put("type", "video")
                .put("image", "").put("l", "youtube://b").put("index", 1);

        toGuest.write((welcome + "\r\u0003" + page + "\r\u0003" + added + "\r\u0003").getBytes(StandardCharsets.UTF_8));
        toGuest.flush();

        await(() -> guestRows() == 2);
        assertTrue(RemoteActivity.isQueued(client, new JSONObject().put("l", "youtube://b")));
        toGuest.close();
    }

    // J13
    @Test
    public void theHostRefusesADuplicateAndTellsWhereEachClipWent() throws Exception {
        startParty();
        join("00:11:22:33:44:01");
        join("00:11:22:33:44:02");
        ServerJobsTest.Guest first = guests.get(0);
        ServerJobsTest.Guest second = guests.get(1);

        first.send(track("Alpha", 0).toJson().put("sender", "Guest 1"));
        assertEquals(0, first.next(10008).getInt("index"));
        assertEquals(0, second.next(10008).getInt("index"));

        // The same clip again is refused, to its sender only.
        second.send(track("Alpha", 0).toJson().put("sender", "Guest 2"));
        JSONObject refused = second.next();
        assertEquals(10009, refused.getInt("id"));
        assertEquals("Alpha One", refused.getString("title"));
        assertEquals(1, server.playlistView.getSize());

        // A file the guest sends goes after it, and the guest is told where.
        first.send(new JSONObject().put("id", 10002).put("title", "song.mp3").put("size", 100)
                .put("longTitle", "My Song").put("sender", "Guest 1"));
        assertEquals(10003, first.next().getInt("id"));
        first.write(new byte[100]);
        JSONObject told = first.next(10008);
        assertEquals("My Song", told.getString("title"));
        assertEquals(1, told.getInt("index"));
        assertEquals(2, server.playlistView.getSize());
    }

    // J13
    @Test
    public void clearingThePlaylistReachesTheGuests() throws Exception {
        startParty();
        join("00:11:22:33:44:01");
        ServerJobsTest.Guest guest = guests.get(0);
        guest.send(track("Alpha", 0).toJson().put("sender", "Guest 1"));
        guest.next(10008);
        guest.send(track("Alpha", 1).toJson().put("sender", "Guest 1"));
        guest.next(10008);

        // The host stops playback and clears the playlist from the strip's menu.
        server.playlistView.findViewWithTag("stop").performLongClick();
        idle();
        View menu = server.findViewById(R.id.btnPlayClear);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        idle();
        ButtonDialogFragment dialog = (ButtonDialogFragment) server.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertEquals(app.getString(R.string.str_playlist_menu_clear),
                ((TextView) dialog.getView().findViewById(R.id.txtButton1)).getText().toString());
        dialog.getView().findViewById(R.id.txtButton1).performClick();
        idle();

        assertEquals(0, server.playlistView.getSize());
        JSONObject page = guest.next(10007);
        assertEquals(0, page.getInt("count"));
        assertEquals(0, page.getJSONArray("playlist").length());
    }

    // J13
    @Test
    public void aNewPartysWelcomeCarriesItsOwnPlaylist() throws Exception {
        startParty();
        join("00:11:22:33:44:01");
        guests.get(0).send(track("Alpha", 0).toJson().put("sender", "Guest 1"));
        guests.get(0).next(10008);

        // The host leaves the party, then hosts a new one.
        server.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtButton2).performClick();
        idle();
        assertTrue(server.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BluetoothPipes.ListeningAdapterShadow.listening.clear();
        startParty();

        JSONObject next = join("00:11:22:33:44:02").getJSONObject("next");
        assertEquals(0, next.getInt("count"));
        assertEquals(0, next.getJSONArray("playlist").length());
    }
}
