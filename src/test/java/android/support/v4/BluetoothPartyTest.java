package android.support.v4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.support.v4.BluetoothPipes.nextListeningSocket;
import static android.support.v4.BluetoothPipes.readFrame;
import static android.support.v4.BluetoothPipes.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import tv.syrenor.hubblaster.R;

/**
 * A host (PlaylistServerBase over BluetoothManager and BluetoothServer) and guests (BaseClient over
 * BluetoothController and BluetoothConnection) talking through Robolectric's RFCOMM sockets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = {BluetoothPipes.ListeningAdapterShadow.class, BluetoothPipes.InsecureRfcommDeviceShadow.class})
public class BluetoothPartyTest {

    /** The host's session: the hooks the server calls, recorded. */
    static final class TestHost extends PlaylistServerBase {
        final List<String> playlist = new ArrayList<>();
        final List<BluetoothHelper.TransferInfo> started = new ArrayList<>();
        final List<BluetoothHelper.TransferInfo> received = new ArrayList<>();
        final List<BluetoothHelper.TransferInfo> failed = new ArrayList<>();
        int connections;

        TestHost(Context context) {
            super(context);
        }

        @Override
        public JSONObject handleRequest(JSONObject request) {
            return null;
        }

        @Override
        public void onStateChanged(int connectionCount) {
            connections = connectionCount;
        }

        @Override
        public int addToPlaylist(JSONObject json) throws VideoPlayer.MediaSourceException {
            String title = json.optString("title");
            if (playlist.contains(title)) {
                throw new VideoPlayer.MediaSourceException();
            }
            playlist.add(title);
            return playlist.size() - 1;
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onTransferQueued(BluetoothHelper.TransferInfo info) {
            failed.add(info);
        }

        @Override
        public int canSend(BluetoothHelper.TransferInfo info) {
            received.add(info);
            return received.size() - 1;
        }

        @Override
        public void onComplete(BluetoothHelper.TransferInfo info) {
            started.add(info);
        }
    }

    static final class Recorder extends HandlerRegistry.RequestHandler {
        private final List<JSONObject> into;

        Recorder(int id, List<JSONObject> into) {
            super(id);
            this.into = into;
        }

        @Override
        public JSONObject handle(JSONObject json) {
            into.add(json);
            return null;
        }
    }

    /** A guest: what BaseClient hands to its subclass, recorded. */
    static final class TestGuest extends BaseClient {
        final BluetoothController controller;
        final List<JSONObject> added = new ArrayList<>();
        final List<JSONObject> refused = new ArrayList<>();
        final List<Boolean> results = new ArrayList<>();
        JSONObject welcome;
        String hostName;

        TestGuest(Context context) {
            super(context);
            controller = BluetoothController.instance;
            registerHandler(new Recorder(10008, added));
            registerHandler(new Recorder(10009, refused));
        }

        @Override
        public void onConnectionResult(boolean status, String name) {
            hostName = name;
            results.add(status);
        }

        @Override
        public void handleCommand(JSONObject json) {
            welcome = json;
        }

        @Override
        public void onReset() {
        }
    }

    private Context context;
    private BluetoothDevice hostDevice;
    private TestHost host;
    private final List<BluetoothController> controllers = new ArrayList<>();
    /** A guest's link on a socket whose host end the test plays, and what the link posts. */
    private BluetoothConnection link;
    private OutputStream toLink;
    private InputStream fromLink;
    private final List<Message> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BluetoothPipes.ListeningAdapterShadow.listening.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppHelper.setToastLayout(0);
        hostDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:00");
        shadowOf(hostDevice).setName("Host");

        BluetoothHelper.setAdapterName("Party", "user");
        HubApplication.putGlobal("title", "Party");
        host = new TestHost(context);
        BluetoothManager manager = BluetoothManager.getInstance();
        manager.connect(manager);
    }

    @After
    public void tearDown() {
        for (BluetoothController controller : controllers) {
            controller.connection.stop();
        }
        if (link != null) {
            link.stop();
        }
        BluetoothManager.shutdown();
        idle();
    }

    private TestGuest join(String name, String address) throws Exception {
        TestGuest guest = guest(name, address);
        guest.controller.connection.connect(hostDevice);
        await(() -> guest.welcome != null);
        return guest;
    }

    private TestGuest guest(String name, String address) {
        BluetoothDevice me = ShadowBluetoothDevice.newInstance(address);
        shadowOf(me).setName(name);
        BluetoothPipes.InsecureRfcommDeviceShadow.nextGuest = me;
        TestGuest guest = new TestGuest(context);
        // As RemoteActivity.onStart: the controller listens to its own connection's status.
        guest.controller.listener = guest.controller;
        controllers.add(guest.controller);
        return guest;
    }

    private void openLink() throws Exception {
        link = new BluetoothConnection(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                posted.add(Message.obtain(message));
            }
        });
        BluetoothSocket direct = Shadow.newInstanceOf(BluetoothSocket.class);
        toLink = shadowOf(direct).getInputStreamFeeder();
        fromLink = BluetoothPipes.drained(shadowOf(direct).getOutputStreamSink());
        link.connected(direct, hostDevice);
    }

    /** The code the link posted a finished transfer of the named file with. */
    private Integer doneCode(String name) {
        for (Message message : posted) {
            if (message.obj instanceof BluetoothHelper.TransferInfo && message.what != -763 && message.arg2 == 1
                    && name.equals(((BluetoothHelper.TransferInfo) message.obj).file.getName())) {
                return message.what;
            }
        }
        return null;
    }

    /** Frames (strings) and raw bytes written at once, so that they come in one read. */
    private static void writeAtOnce(OutputStream to, Object... parts) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (Object part : parts) {
            all.write(part instanceof byte[] ? (byte[]) part : (part + "\r\u0003").getBytes(StandardCharsets.UTF_8));
        }
        to.write(all.toByteArray());
        to.flush();
    }

    private static JSONObject json(String frame) throws Exception {
        return new JSONObject(frame.substring(0, frame.indexOf('\r')));
    }

    /** A blocker file where the folder for received files goes, so that the folder cannot be made. */
    private static File blockReceivedFolder(File storage) throws IOException {
        File blocker = new File(storage, BluetoothHelper.getReceivedPath());
        AppHelper.deleteFile(blocker);
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        return blocker;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File fileOf(Context context, String name, int size) throws IOException {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + 7);
        }
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void welcomeOnConnect() throws Exception {
        TestGuest guest = join("Guest 1", "00:11:22:33:44:01");

        assertEquals(BluetoothHelper.serviceUuid, BluetoothPipes.InsecureRfcommDeviceShadow.requestedUuid);
        assertEquals(10000, guest.welcome.getInt("id"));
        assertEquals("Party", guest.welcome.getString("title"));
        assertTrue(guest.connected);
        assertEquals("Host", guest.hostName);
        assertEquals(1, host.connections);
        assertTrue(host.connected);
    }

    @Test
    public void framingAndPartialReads() throws Exception {
        // A raw peer on the host: its frames are written by hand, in two pieces.
        BluetoothDevice peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:09");
        shadowOf(peer).setName("Raw");
        ShadowBluetoothSocket socket = shadowOf(shadowOf(nextListeningSocket()).deviceConnected(peer));
        InputStream fromHost = socket.getOutputStreamSink();
        OutputStream toHost = socket.getInputStreamFeeder();

        String welcome = readFrame(fromHost);
        assertTrue(welcome, welcome.endsWith("\r\u0003"));
        assertEquals(10000, new JSONObject(welcome.substring(0, welcome.length() - 2)).getInt("id"));

        byte[] request = "{\"id\":10001,\"title\":\"Halfway\"}\r\u0003".getBytes(StandardCharsets.UTF_8);
        toHost.write(request, 0, 12);
        toHost.flush();
        Thread.sleep(300);
        idle();
        assertTrue(host.playlist.isEmpty());
        toHost.write(request, 12, request.length - 12);
        toHost.flush();

        String added = readFrame(fromHost);
        JSONObject entry = new JSONObject(added.substring(0, added.indexOf('\r')));
        assertEquals(10008, entry.getInt("id"));
        assertEquals("Halfway", entry.getString("title"));
        assertEquals(0, entry.getInt("index"));

        // The guest's reader joins a frame that arrives in two pieces too.
        TestGuest guest = join("Guest 1", "00:11:22:33:44:01");
        BluetoothSocket direct = Shadow.newInstanceOf(BluetoothSocket.class);
        OutputStream toGuest = shadowOf(direct).getInputStreamFeeder();
        guest.controller.connection.connected(direct, hostDevice);
        toGuest.write("{\"id\":10008,\"ti".getBytes(StandardCharsets.UTF_8));
        toGuest.flush();
        Thread.sleep(300);
        idle();
        assertTrue(guest.added.isEmpty());
        toGuest.write("tle\":\"Piece\",\"index\":4}\r\u0003".getBytes(StandardCharsets.UTF_8));
        toGuest.flush();
        await(() -> guest.added.size() == 1);
        assertEquals("Piece", guest.added.get(0).getString("title"));
        assertEquals(4, guest.added.get(0).getInt("index"));
    }

    @Test
    public void addRequestIsBroadcastToEveryGuest() throws Exception {
        TestGuest first = join("Guest 1", "00:11:22:33:44:01");
        TestGuest second = join("Guest 2", "00:11:22:33:44:02");
        await(() -> host.connections == 2);

        first.controller.connection.sendMessage(10001, new JSONObject().put("title", "Song A"));

        await(() -> first.added.size() == 1 && second.added.size() == 1);
        assertEquals(1, host.playlist.size());
        for (TestGuest guest : new TestGuest[] {first, second}) {
            JSONObject entry = guest.added.get(0);
            assertEquals(10008, entry.getInt("id"));
            assertEquals(0, entry.getInt("index"));
            assertEquals("Song A", entry.getString("title"));
        }
        assertEquals(context.getString(R.string.str_playlist_added, 0, "Song A"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedAddIsAnsweredToTheSenderOnly() throws Exception {
        TestGuest first = join("Guest 1", "00:11:22:33:44:01");
        TestGuest second = join("Guest 2", "00:11:22:33:44:02");
        first.controller.connection.sendMessage(10001, new JSONObject().put("title", "Song A"));
        await(() -> first.added.size() == 1 && second.added.size() == 1);

        // SendPlaylistTask sends through the current controller, which is the second guest's.
        AppSettings.partyName = "Guest 2";
        new SendPlaylistTask(context, new JSONObject().put("title", "Song A")).run();

        await(() -> second.refused.size() == 1);
        JSONObject refusal = second.refused.get(0);
        assertEquals(10009, refusal.getInt("id"));
        assertEquals("Song A", refusal.getString("title"));
        assertEquals("Guest 2", refusal.getString("sender"));
        Thread.sleep(300);
        idle();
        assertEquals(0, first.refused.size());
        assertEquals(1, first.added.size());
        assertEquals(1, host.playlist.size());
    }

    @Test
    public void fileOfferAccepted() throws Exception {
        TestGuest guest = join("Guest 1", "00:11:22:33:44:01");
        File file = fileOf(context, "track.mp3", 5000);

        guest.controller.connection.sendFile("A long title", file);

        await(() -> host.received.size() == 1);
        BluetoothHelper.TransferInfo info = host.received.get(0);
        assertEquals(1, host.started.size());
        assertEquals("A long title", info.title2);
        assertEquals("track.mp3", info.file.getName());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(info.file.toPath()));
        assertTrue(host.failed.isEmpty());
    }

    @Test
    public void fileOfferRefusedForSize() throws Exception {
        TestGuest guest = join("Guest 1", "00:11:22:33:44:01");
        BluetoothManager.getInstance().server.maxFileSize = 1000;
        File file = fileOf(context, "big.mp3", 5000);

        guest.controller.connection.sendFile("Too big", file);

        String rejected = context.getString(R.string.str_conn_rejected);
        await(() -> rejected.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.started.isEmpty());
        assertTrue(host.received.isEmpty());

        // After the refusal the guest can send again.
        guest.controller.connection.sendMessage(10001, new JSONObject().put("title", "Song B"));
        await(() -> guest.added.size() == 1);
        assertEquals("Song B", guest.added.get(0).getString("title"));
    }

    @Test
    public void theHostTakesMessagesRightAfterOneAnotherOrAfterAFile() throws Exception {
        BluetoothDevice peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:09");
        ShadowBluetoothSocket socket = shadowOf(shadowOf(nextListeningSocket()).deviceConnected(peer));
        InputStream fromHost = socket.getOutputStreamSink();
        OutputStream toHost = socket.getInputStreamFeeder();
        readFrame(fromHost);

        writeAtOnce(toHost, "{\"id\":10001,\"title\":\"One\"}", "{\"id\":10001,\"title\":\"Two\"}");
        assertEquals("One", json(readFrame(fromHost)).getString("title"));
        assertEquals("Two", json(readFrame(fromHost)).getString("title"));

        writeAtOnce(toHost, "{\"id\":10002,\"title\":\"track.mp3\",\"size\":100}");
        assertEquals(10003, json(readFrame(fromHost)).getInt("id"));
        writeAtOnce(toHost, new byte[100], "{\"id\":10001,\"title\":\"Three\"}");
        await(() -> host.received.size() == 1);
        assertEquals(100, host.received.get(0).file.length());
        String next = readFrame(fromHost) + readFrame(fromHost);
        assertTrue(next, next.contains("\"title\":\"Three\""));
    }

    @Test
    public void aGuestsLinkPostsSentAndReadFilesApartAndKeepsWhatFollowsAFile() throws Exception {
        openLink();
        link.sendFile("Out", fileOf(context, "out.mp3", 100));
        writeAtOnce(toLink, "{\"id\":10003,\"title\":\"out.mp3\"}");
        await(() -> doneCode("out.mp3") != null);

        writeAtOnce(toLink, "{\"id\":10002,\"title\":\"in.mp3\",\"size\":50}", new byte[50], "{\"id\":10008,\"title\":\"After\"}");
        await(() -> doneCode("in.mp3") != null);
        assertNotEquals(doneCode("out.mp3"), doneCode("in.mp3"));
        await(() -> posted.stream().anyMatch(message -> message.what == 7 && message.arg2 == 10008));
    }

    @Test
    public void aGuestsLinkRefusesAnOfferWhileItsOwnIsPendingOrWhenItCannotStoreIt() throws Exception {
        openLink();
        link.sendFile("Out", fileOf(context, "out.mp3", 100));
        assertEquals(10002, json(readFrame(fromLink)).getInt("id"));
        writeAtOnce(toLink, "{\"id\":10002,\"title\":\"in.mp3\",\"size\":50}");
        assertEquals(10012, json(readFrame(fromLink)).getInt("id"));

        writeAtOnce(toLink, "{\"id\":10012,\"title\":\"Device is busy, please retry in a while.\"}");
        File blocker = blockReceivedFolder(link.storageDir);
        writeAtOnce(toLink, "{\"id\":10002,\"title\":\"in.mp3\",\"size\":50}");
        assertEquals(10012, json(readFrame(fromLink)).getInt("id"));
        blocker.delete();
    }

    @Test
    public void fileOfferRefusedWhenTheHostCannotStoreIt() throws Exception {
        TestGuest guest = join("Guest 1", "00:11:22:33:44:01");
        File blocker = blockReceivedFolder(BluetoothManager.getInstance().server.receivedDir);

        guest.controller.connection.sendFile("Nowhere", fileOf(context, "track.mp3", 500));

        String rejected = context.getString(R.string.str_conn_rejected);
        await(() -> rejected.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.started.isEmpty());
        blocker.delete();
    }

    @Test
    public void aSecondInitStopsTheFirstServer() throws Exception {
        join("Guest 1", "00:11:22:33:44:01");
        BluetoothServer first = BluetoothManager.getInstance().server;
        // The first server listens for a second guest.
        await(() -> first.isInState(1, 1));

        BluetoothManager.init(context, host);

        assertFalse("the first server has nothing left to stop", first.stopAll());
    }

    @Test
    public void aGuestWhoseSocketCannotBeMadeIsToldTheConnectionFailed() throws Exception {
        BluetoothPipes.InsecureRfcommDeviceShadow.noSocket = true;
        TestGuest guest = guest("Guest 1", "00:11:22:33:44:01");

        guest.controller.connection.connect(hostDevice);

        await(() -> guest.results.contains(false));
    }

    @Test
    @Config(shadows = BluetoothPipes.ClosingSocketShadow.class)
    public void connectingAgainWhileConnectingOrConnectedKeepsTheNewConnection() throws Exception {
        BluetoothPipes.InsecureRfcommDeviceShadow.hostAnswersLate = true;
        TestGuest guest = guest("Guest 1", "00:11:22:33:44:01");
        guest.controller.connection.connect(hostDevice);
        guest.controller.connection.connect(hostDevice);
        await(() -> guest.welcome != null);

        guest.welcome = null;
        guest.controller.connection.connect(hostDevice);
        await(() -> guest.welcome != null);

        Thread.sleep(300);
        idle();
        assertTrue(guest.connected);
        assertFalse(guest.results.contains(false));
    }
}
