package android.support.v4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static android.support.v4.BluetoothPipes.readFrame;
import static android.support.v4.BluetoothPipes.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welderia.gui.views.TagSwitch;
import com.welderia.music.frags.RemoteBrowser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.syrenor.beamfu.Client;
import tv.syrenor.beamfu.Server;
import tv.syrenor.hubblaster.R;

/**
 * A guest's jobs: the Client screen as Main starts it with the chosen host, against the app's own
 * Server or against a host the test plays through the Bluetooth pipes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothPipes.ListeningAdapterShadow.class, BluetoothPipes.InsecureRfcommDeviceShadow.class})
public class ClientJobsTest {

    private Application app;
    private BluetoothDevice hostDevice;
    private Client client;
    private ServerActivity server;
    /** The host's end of the guest's socket, when the test plays the host. */
    private InputStream fromGuest;
    private OutputStream toGuest;

    @Before
    public void setUp() {
        // The app sets no YouTube player key; the player stand-in, like the player, wants one.
        AppConfig.apiKey = "stand-in-key";
        app = RuntimeEnvironment.getApplication();
        ShadowContentResolver.registerProviderInternal("media", new EmptyMediaStore());
        BluetoothPipes.ListeningAdapterShadow.listening.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        hostDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:00");
        shadowOf(hostDevice).setName("Host");
        BluetoothDevice guest = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        shadowOf(guest).setName("Guest");
        BluetoothPipes.InsecureRfcommDeviceShadow.nextGuest = guest;
        AppSettings.partyName = "Party";
    }

    @After
    public void tearDown() throws IOException {
        AppConfig.apiKey = null;
        if (BluetoothController.instance != null) {
            BluetoothController.instance.connection.stop();
        }
        if (server != null) {
            BluetoothManager.shutdown();
        }
        if (toGuest != null) {
            toGuest.close();
        }
        idle();
    }

    /** As DiscoverActivity.onDeviceSelected starts it. */
    private Client startClient() {
        Intent intent = new Intent(app, Client.class).putExtra("device", hostDevice);
        client = Robolectric.buildActivity(Client.class, intent).setup().get();
        return client;
    }

    /** The test plays the host: it listens, the client connects, the test takes the host's end. */
    private Client startClientOnTestHost(JSONObject welcome) throws Exception {
        BluetoothServerSocket listening = BluetoothAdapter.getDefaultAdapter()
                .listenUsingInsecureRfcommWithServiceRecord("test host", BluetoothHelper.serviceUuid);
        startClient();
        BluetoothSocket hostSide = listening.accept(10000);
        fromGuest = hostSide.getInputStream();
        toGuest = hostSide.getOutputStream();
        // The settings store outlives a test: a mark of this test's welcome tells it has arrived.
        String mark = UUID.randomUUID().toString();
        send(welcome.put("id", 10000).put("mark", mark));
        await(() -> mark.equals(HubApplication.getSetting("mark")));
        return client;
    }

    private void send(JSONObject message) throws IOException {
        toGuest.write((message + "\r\u0003").getBytes(StandardCharsets.UTF_8));
        toGuest.flush();
    }

    private JSONObject receive() throws Exception {
        String frame = readFrame(fromGuest);
        return new JSONObject(frame.substring(0, frame.indexOf('\r')));
    }

    /** Server as Main starts it; Client as Main starts it with the host's device, connected. */
    private void startClientOnServer() throws Exception {
        server = Robolectric.buildActivity(Server.class).setup().get();
        startClient();
        await(() -> toastShown("connected to Host"));
    }

    /** The text of a toast; the guest's toasts have its own layout (a TextView). */
    private static String textOf(Toast toast) {
        View view = toast == null ? null : toast.getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static String lastToast() {
        return textOf(ShadowToast.getLatestToast());
    }

    private boolean toastShown(String text) {
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (text.equals(textOf(toast))) {
                return true;
            }
        }
        return false;
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open ButtonDialogFragment's view. */
    private static View dialogView(FragmentActivity activity) {
        idle();
        ButtonDialogFragment dialog = (ButtonDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertNotNull("a dialog is open", dialog);
        return dialog.getView();
    }

    private static String dialogTitle(FragmentActivity activity) {
        return ((TextView) dialogView(activity).findViewById(R.id.txtTitle)).getText().toString();
    }

    private static void clickDialog(FragmentActivity activity, int buttonId) {
        dialogView(activity).findViewById(buttonId).performClick();
        idle();
    }

    private ListView playlist() {
        return (ListView) RemoteActivity.getPlaylistView(client);
    }

    private static JSONObject video(String id, int index) throws Exception {
        return new JSONObject().put("title", "Clip " + id).put("type", "video").put("image", "")
                .put("ocn", "beamfu").put("l", "youtube://" + id).put("index", index);
    }

    @Test
    public void connectsToTheChosenHost() throws Exception {
        startClientOnServer();

        ProgressDialog connecting = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Connecting", shadowOf(connecting).getMessage().toString());
        assertFalse(connecting.isShowing());
        await(() -> server.connectionCount == 1);
        assertEquals("Party", HubApplication.getSetting("title"));
        assertFalse(client.isFinishing());
    }

    @Test
    public void aFailedConnectionSaysSoAndCloses() throws Exception {
        BluetoothPipes.InsecureRfcommDeviceShadow.hostOutOfReach = true;
        startClient();
        ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();

        await(() -> client.isFinishing());
        assertFalse(connecting.isShowing());
        assertEquals("Connection Error", lastToast());
        assertFalse("the message stays up", shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void theHostsPlaylistFollowsItsMessages() throws Exception {
        JSONObject page = new JSONObject().put("id", 10007).put("index", 1).put("count", 2)
                .put("playlist", new JSONArray().put(video("a", 0).put("sender", "Ann")).put(video("b", 1)));
        startClientOnTestHost(new JSONObject().put("title", "Party").put("next", page));

        // The welcome's page: the current row is marked, a sender is shown where there is one.
        await(() -> playlist().getAdapter() != null && playlist().getAdapter().getCount() == 2);
        ListAdapter rows = playlist().getAdapter();
        View first = rows.getView(0, null, playlist());
        View current = rows.getView(1, null, playlist());
        assertEquals(View.GONE, first.findViewById(R.id.txtNow).getVisibility());
        assertEquals(View.VISIBLE, current.findViewById(R.id.txtNow).getVisibility());
        assertEquals("Ann", ((TextView) first.findViewById(R.id.txtSender)).getText().toString());
        assertEquals(View.GONE, current.findViewById(R.id.txtSender).getVisibility());

        // A new page replaces the rows.
        send(new JSONObject().put("id", 10007).put("index", 2).put("count", 3)
                .put("playlist", new JSONArray().put(video("c", 2))));
        await(() -> playlist().getAdapter().getCount() == 1);

        // An entry added on the host is announced, queued and listed.
        send(video("d", 3).put("id", 10008));
        await(() -> playlist().getAdapter().getCount() == 2);
        assertEquals(app.getString(R.string.str_playlist_added, 3, "Clip d"), lastToast());
        assertTrue(RemoteActivity.isQueued(client, new JSONObject().put("l", "youtube://d")));

        // A refused request is said so.
        send(video("c", 2).put("id", 10009));
        String already = app.getString(R.string.str_already_on_playlist);
        await(() -> already.equals(lastToast()));

        // The host's playlist came to its end: the list is cleared.
        send(new JSONObject().put("id", 10099).put("title", "Party"));
        await(() -> playlist().getAdapter() == null);
    }

    @Test
    public void aRowPlaysLocallyAndItsOptionsShareTheVideoLink() throws Exception {
        JSONObject page = new JSONObject().put("id", 10007).put("index", 0).put("count", 1)
                .put("playlist", new JSONArray().put(video("abc123", 0)));
        startClientOnTestHost(new JSONObject().put("title", "Party").put("next", page));
        await(() -> playlist().getAdapter() != null && playlist().getAdapter().getCount() == 1);

        View row = playlist().getAdapter().getView(0, null, playlist());
        playlist().performItemClick(row, 0, 0);
        run(1000);
        assertEquals("Clip abc123", ((BaseVideoActivity) client).videoController.currentItem.displayTitle);

        row.findViewById(R.id.btnAction).performClick();
        assertEquals(app.getString(R.string.str_item_options, "Clip abc123"), dialogTitle(client));
        View options = dialogView(client);
        assertEquals(app.getString(R.string.str_item_option_play), ((TextView) options.findViewById(R.id.txtButton1)).getText().toString());
        assertEquals(app.getString(R.string.str_item_option_share), ((TextView) options.findViewById(R.id.txtButton2)).getText().toString());
        clickDialog(client, R.id.txtButton2);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.str_share_video, "Clip abc123", "Host", "http://youtube.com/watch?v=abc123"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSearchResultIsSentToTheHostWithTheSender() throws Exception {
        startClientOnServer();
        AppSettings.partyName = "Guest";

        client.onItemAction(0, video("xyz", 0).put("index", -1), "ADD", false, null);
        assertEquals(app.getString(R.string.str_remotelib_addtoplaylist, "Clip xyz"), dialogTitle(client));
        clickDialog(client, R.id.txtButton2);

        await(() -> server.playlistView.getSize() == 1);
        assertEquals("Clip xyz", ((MediaItem) server.playlistView.getItems().get(0)).displayTitle);
        // The host announces the entry back: the guest lists and queues it.
        await(() -> playlist().getAdapter() != null && playlist().getAdapter().getCount() == 1);
        assertTrue(RemoteActivity.isQueued(client, new JSONObject().put("l", "youtube://xyz")));

        // Without a command the row plays here, and nothing more goes to the host.
        client.onItemAction(0, video("local", 0), null, false, null);
        run(1000);
        assertEquals("Clip local", ((BaseVideoActivity) client).videoController.currentItem.displayTitle);
        Thread.sleep(300);
        idle();
        assertEquals(1, server.playlistView.getSize());
    }

    @Test
    public void aLocalTrackIsUploadedWithItsProgressOrRefused() throws Exception {
        startClientOnTestHost(new JSONObject().put("title", "Party"));
        File file = new File(app.getCacheDir(), "track.mp3");
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        MediaLibrary.Track track = MediaLibrary.Track.fromJson(new JSONObject().put("title", "My Track").put("url", file.getPath()));

        client.onItemAction(0, track, "ADD", false, null);
        assertEquals(app.getString(R.string.str_music_trans, "My Track"), dialogTitle(client));
        clickDialog(client, R.id.txtButton2);

        JSONObject offer = receive();
        assertEquals(10002, offer.getInt("id"));
        assertEquals("track.mp3", offer.getString("title"));
        assertEquals("My Track", offer.getString("longTitle"));
        assertEquals(data.length, offer.getInt("size"));
        send(new JSONObject().put("id", 10003).put("title", "track.mp3"));

        byte[] received = new byte[data.length];
        int done = 0;
        for (int round = 0; done < received.length && round < BluetoothPipes.ROUNDS; round++) {
            idle();
            int n = Math.min(fromGuest.available(), received.length - done);
            done += fromGuest.read(received, done, n);
            Thread.sleep(5);
        }
        assertArrayEquals(data, received);
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_playlist_sendfile), shadowOf(progress).getTitle().toString());
        // In KiB.
        assertEquals(2, progress.getMax());
        assertEquals(2, progress.getProgress());
        assertFalse(progress.isShowing());

        // A second offer is refused by the host.
        client.onItemAction(0, track, "ADD", false, null);
        clickDialog(client, R.id.txtButton2);
        assertEquals(10002, receive().getInt("id"));
        send(new JSONObject().put("id", 10012).put("title", "Device is busy, please retry in a while."));
        String rejected = app.getString(R.string.str_conn_rejected);
        await(() -> rejected.equals(lastToast()));
    }

    @Test
    public void theHostsLibraryIsBrowsedAndItsTracksRequested() throws Exception {
        JSONObject welcome = new JSONObject().put("title", "Party")
                .put("lib", new JSONObject().put("Alpha", new JSONObject().put("id", "Alpha").put("title", "Alpha")))
                .put("artists", new JSONObject().put("Ann", new JSONObject().put("id", "7").put("title", "Ann")));
        startClientOnTestHost(welcome);
        RemoteActivity.getSelector(client).selectTab(2);
        RemoteBrowser browser = RemoteActivity.getRemoteBrowser(client);
        assertEquals(2, browser.adapter.getCount());
        ListView list = (ListView) browser.getView();

        // The artist's tracks are asked for...
        list.performItemClick(null, 1, 0);
        JSONObject request = receive();
        assertEquals(10020, request.getInt("id"));
        assertEquals("7", request.getString("itemId"));
        // ...and shown when the host answers.
        send(request.put("clips", new JSONArray().put(new JSONObject().put("title", "Ann One").put("url", "/music/one.mp3")
                .put("albumId", "3"))));
        await(() -> browser.adapter.getCount() == 1);

        // A track of the host's library is asked to be added, with the sender.
        AppSettings.partyName = "Guest";
        list.performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.str_remotelib_addtoplaylist, "Ann One"), dialogTitle(client));
        clickDialog(client, R.id.txtButton2);
        JSONObject add = receive();
        assertEquals(10001, add.getInt("id"));
        assertEquals("Ann One", add.getString("title"));
        assertEquals("Guest", add.getString("sender"));
    }

    @Test
    public void theSearchPaneSwitchMutesTheMusic() throws Exception {
        startClientOnTestHost(new JSONObject().put("title", "Party"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        TagSwitch on = (TagSwitch) RemoteActivity.getYoutubeSearch(client).view.findViewById(R.id.switchOn);

        assertTrue(on.isChecked());

        // Switched on the music is muted, switched off it is heard.
        on.performClick();
        on.performClick();
        assertTrue(on.isChecked());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        on.performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backConfirmsTheDisconnectThenCloses() throws Exception {
        startClientOnTestHost(new JSONObject().put("title", "Party"));

        client.onBackPressed();
        assertEquals(app.getString(R.string.str_conn_killclient, (Object) null), dialogTitle(client));
        assertFalse(client.isFinishing());
        clickDialog(client, R.id.txtButton2);

        assertTrue(client.isFinishing());
        // The connection is closed: nothing more can be sent on it.
        try {
            BluetoothController.instance.connection.sendMessage(10001, new JSONObject().put("title", "late"));
            fail("still connected");
        } catch (BluetoothHelper.NotServingException closed) {
        }
    }
}
