package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.support.v4.BluetoothPipes.await;
import static android.support.v4.BluetoothPipes.readFrame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welderia.gui.views.ButtonFlipperSelect;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;

import tv.syrenor.beamfu.Client;
import tv.syrenor.beamfu.Main;
import tv.syrenor.beamfu.Server;
import tv.syrenor.hubblaster.R;

/**
 * Back on the host and the guest (J27), the music browser's add and remove (J29), a guest's song
 * tap (J29/J23) and the media keys (J32), each from the screen as the program starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothPipes.ListeningAdapterShadow.class, BluetoothPipes.InsecureRfcommDeviceShadow.class})
public class BackBrowserKeysJobsTest {
    private static final int CLIP_MILLIS = 10000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<? extends FragmentActivity> controller;
    private FragmentActivity screen;
    private InputStream fromGuest;
    private OutputStream toGuest;

    @Before
    public void setUp() throws Exception {
        AppConfig.apiKey = "stand-in-key";
        ShadowMediaPlayer.resetStaticState();
        MediaLibraryTest.TestMediaStore.install(folder.getRoot(), CLIP_MILLIS);
        BluetoothPipes.ListeningAdapterShadow.listening.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppSettings.partyName = "Party";
    }

    @After
    public void tearDown() throws Exception {
        AppConfig.apiKey = null;
        if (BluetoothController.instance != null) {
            BluetoothController.instance.connection.stop();
        }
        if (toGuest != null) {
            toGuest.close();
        }
        if (controller != null && !screen.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        idle(100);
    }

    /** The lobby names the party and taps start; the Server is built from the intent it starts. */
    private Server startHost() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((EditText) main.findViewById(R.id.txtParty)).setText("Party");
        main.findViewById(R.id.btnStart).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(Server.class, intent).setup();
        screen = controller.get();
        idle(100);
        return (Server) screen;
    }

    /** Client as the lobby's device row starts it; the test plays the host and sends its welcome. */
    private Client startGuest() throws Exception {
        BluetoothDevice hostDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:00");
        shadowOf(hostDevice).setName("Host");
        BluetoothPipes.InsecureRfcommDeviceShadow.nextGuest = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        BluetoothServerSocket listening = BluetoothAdapter.getDefaultAdapter()
                .listenUsingInsecureRfcommWithServiceRecord("test host", BluetoothHelper.serviceUuid);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("device", hostDevice);
        controller = Robolectric.buildActivity(Client.class, intent).setup();
        screen = controller.get();
        BluetoothSocket hostSide = listening.accept(10000);
        fromGuest = hostSide.getInputStream();
        toGuest = hostSide.getOutputStream();
        String mark = UUID.randomUUID().toString();
        JSONObject welcome = new JSONObject().put("id", 10000).put("title", "Party").put("mark", mark);
        toGuest.write((welcome + "\r\u0003").getBytes(StandardCharsets.UTF_8));
        toGuest.flush();
        await(() -> mark.equals(HubApplication.getSetting("mark")));
        idle(100);
        return (Client) screen;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int page() {
        return ((ViewFlipper) screen.findViewById(R.id.flipper)).getDisplayedChild();
    }

    private void showTab(int index) {
        ((ButtonFlipperSelect) screen.findViewById(R.id.selector)).getChildAt(index).performClick();
        idle(100);
    }

    /** The music browser's panel: 0 the grid, 1 an album's songs. */
    private int musicPanel() {
        return ((ViewFlipper) screen.findViewById(R.id.albumView).getParent()).getDisplayedChild();
    }

    private View gridCell(int position) {
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.favorites);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapGridCell(int position) {
        gridCell(position).performClick();
        idle(100);
    }

    /** The dialog open on the screen (confirmations and lists), or null. */
    private View openDialog() {
        idle(100);
        ButtonDialogFragment dialog = (ButtonDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        return dialog == null || !dialog.getDialog().isShowing() ? null : dialog.getView();
    }

    private String dialogTitle() {
        return ((TextView) openDialog().findViewById(R.id.txtTitle)).getText().toString();
    }

    private void confirmDialog() {
        openDialog().findViewById(R.id.txtButton2).performClick();
        idle(100);
    }

    private static String text(View row) {
        return ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.text1))).getText().toString();
    }

    // J27
    @Test
    public void backOnTheHostReturnsToTheDefaultTabBeforeClosingTheParty() throws Exception {
        Server server = startHost();
        assertEquals(0, page());
        showTab(1);
        assertEquals(1, page());

        server.onBackPressed();
        idle(100);
        assertEquals("back returns to the music tab", 0, page());
        assertNull(openDialog());
        assertFalse(server.isFinishing());

        server.onBackPressed();
        assertEquals(server.getString(R.string.str_conn_killserver), dialogTitle());
    }

    // J27, J24
    @Test
    public void backOnTheGuestStepsBackInsideThePageThenToTheDefaultTabThenLeaves() throws Exception {
        Client guest = startGuest();
        assertEquals(0, page());
        showTab(1);
        tapGridCell(0);
        assertEquals(1, musicPanel());

        guest.onBackPressed();
        assertEquals("back returns to the grid", 0, musicPanel());
        assertEquals(1, page());
        assertNull(openDialog());
        guest.onBackPressed();
        assertEquals("then to the default tab", 0, page());
        assertNull(openDialog());

        guest.onBackPressed();
        assertEquals(guest.getString(R.string.str_conn_killclient, (Object) null), dialogTitle());
    }

    // J29
    @Test
    public void theHostAddsFromTheChipsCategoryAndAConfirmedRemovalRemovesTheEntry() throws Exception {
        Server server = startHost();
        MusicBrowserFragment browser = (MusicBrowserFragment) server.getFragment(0);
        ViewGroup chips = (ViewGroup) server.findViewById(R.id.categoryRibbon);
        tapGridCell(0);

        // While the party runs, Add and Add all show on the songs panel.
        assertTrue(AppSettings.enabled);
        assertTrue(server.findViewById(R.id.btnAdd).isShown());
        assertTrue(server.findViewById(R.id.btnAddAll).isShown());

        // Add lists the albums on the ALBUMS chip, then the artists on the ARTISTS chip.
        server.findViewById(R.id.btnAdd).performClick();
        ListView list = (ListView) openDialog().findViewById(R.id.list);
        assertEquals("Alpha", text(list.getAdapter().getView(0, null, list)));
        ((ButtonDialogFragment) server.getSupportFragmentManager().findFragmentByTag("fragment_edit_name")).dismiss();
        chips.getChildAt(1).performClick();
        idle(100);
        tapGridCell(0);
        server.findViewById(R.id.btnAdd).performClick();
        list = (ListView) openDialog().findViewById(R.id.list);
        assertEquals("Ann", text(list.getAdapter().getView(0, null, list)));

        // The artist picked is saved; a long press on its cell, confirmed, removes it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(100);
        assertTrue(browser.config.has("Ann"));
        server.onBackPressed();
        idle(100);
        assertEquals(0, musicPanel());
        View cell = gridCell(0);
        assertEquals("ANN", text(cell));
        cell.performLongClick();
        assertEquals(server.getString(R.string.str_caleido_delete, "Ann"), dialogTitle());
        confirmDialog();
        assertFalse(browser.config.has("Ann"));
    }

    // J29, J23
    @Test
    public void aGuestsSongTapOffersTheSongToTheHost() throws Exception {
        Client guest = startGuest();
        showTab(1);
        tapGridCell(0);
        ListView songs = (ListView) guest.findViewById(R.id.list);
        View row = songs.getAdapter().getView(0, null, songs);
        songs.performItemClick(row, 0, 0);
        assertEquals(guest.getString(R.string.str_music_trans, text(row)), dialogTitle());
        confirmDialog();

        String frame = readFrame(fromGuest);
        JSONObject offer = new JSONObject(frame.substring(0, frame.indexOf('\r')));
        assertEquals(10002, offer.getInt("id"));
        assertEquals(text(row), offer.getString("longTitle"));
    }

    // J32
    @Test
    public void playPauseTogglesOncePerPressNextAndPreviousMoveAndStopStops() throws Exception {
        Server server = startHost();
        tapGridCell(0);
        ListView songs = (ListView) server.findViewById(R.id.list);
        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
        idle(500);
        VideoPlaybackManager stage = ((BaseVideoActivity) server).videoController;
        assertTrue(stage.isActive());
        assertFalse(stage.isPaused());
        // Two more songs are added while the first plays.
        songs.performItemClick(songs.getAdapter().getView(1, null, songs), 1, 1);
        server.onBackPressed();
        idle(100);
        tapGridCell(1);
        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
        idle(100);
        assertEquals(3, ((BaseVideoActivity) server).playlistView.getSize());
        assertEquals("Alpha One", stage.currentItem.displayTitle);

        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Alpha Two", stage.currentItem.displayTitle);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Alpha One", stage.currentItem.displayTitle);

        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue("paused", stage.isPaused());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse("playing again", stage.isPaused());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue("paused again", stage.isPaused());

        mediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse("stopped", stage.isActive());
    }

    /** The system hands a key press to the host's media session, then the press's time passes. */
    private static void mediaKey(int keyCode) throws Exception {
        Field field = AudioFocusPlayer.class.getDeclaredField("session");
        field.setAccessible(true);
        MediaSession session = (MediaSession) ((MediaSessionCompat) field.get(AudioFocusPlayer.getInstance())).getMediaSession();
        Method method = MediaSession.class.getDeclaredMethod("dispatchMediaButton", MediaSessionManager.RemoteUserInfo.class, Intent.class);
        method.setAccessible(true);
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        method.invoke(session, new MediaSessionManager.RemoteUserInfo("com.android.systemui", 0, 0), press);
        idle(1000);
    }
}
