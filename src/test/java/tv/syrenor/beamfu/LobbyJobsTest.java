/*
 * Drives the app through Robolectric, from its Application to the lobby, and asserts what each
 * screen shows and starts. Before each test, setUp switches the default Bluetooth adapter on.
 * openLobby grants every requested permission and launches Launcher from the home intent. It then
 * idles through the splash, takes the Main intent that Launcher started, destroys Launcher and
 * builds Main from that intent. Tests then work the views and feed system broadcasts in through
 * broadcast, which runs the main looper so receivers have acted before the next assertion. Toasts,
 * list rows and the saved party name are read back through small helpers.
 */
package tv.syrenor.beamfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.AppConfig;
import android.support.v4.AppSettings;
import android.support.v4.GoogleBillingStore;
import android.support.v4.InventoryCache;
import android.support.v4.PurchaseCentral;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welderia.gui.views.ListViewFake;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import tv.syrenor.hubblaster.R;

/**
 * The app's start: App, then Launcher's splash and checks, then the lobby (Main) as Launcher opens
 * it: the party name, the scan, joining and hosting, the Bluetooth indicator, rotation and back.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyJobsTest {

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Tests that need Bluetooth off switch this shadowed adapter back off before opening the
        // lobby, since enabling it here gives every test Bluetooth on by default.
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /** The adapter ends any scan left running; that lets the app's discovery receiver go. */
    @After
    public void tearDown() {
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs each delayed message that falls due, so
        // timers inside the app pass without real waiting; the splash and double-back tests depend
        // on these simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The user allows what the app asks for. */
    private void grantAll() throws Exception {
        // The requested permissions are read back from the manifest through GET_PERMISSIONS, so
        // Launcher finds nothing left to ask for; the permission test skips this call to see the
        // prompt instead.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** The home screen's tap on the app's icon. */
    private ActivityController<Launcher> launch() {
        Intent home = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the splash is on screen by
        // the time this returns.
        return Robolectric.buildActivity(Launcher.class, home).setup();
    }

    /** Launcher, its splash and checks, then the lobby it opens (Launcher is gone by then). */
    private ActivityController<Main> openLobby() throws Exception {
        grantAll();
        ActivityController<Launcher> launcher = launch();
        // Three seconds covers the two-second splash that
        // launcherShowsItsSplashThenOpensTheLobbyOnce measures, with a second to spare.
        idle(3);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // Launcher is destroyed before Main is built, so whatever it bound is released, as the
        // splash test checks through the unbound service connections.
        launcher.pause().stop().destroy();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class, next).setup();
        // One more second lets any delayed startup work in Main run before the test touches its
        // views.
        idle(1);
        return main;
    }

    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        // Robolectric records the toasts shown during this test in the order they appeared, so
        // callers take the last entry as the newest message.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView();
            // A toast built by makeText has either a bare TextView as its view or one under the
            // platform's message id, and this line covers both cases.
            TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.message);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static BluetoothDevice device(String address, String name, int deviceClass, int bondState) {
        // Only the address makes the device. Name, class and bond state are set on the shadow so
        // the app's filtering sees them as a scan would report them.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private void broadcast(String action, BluetoothDevice device) {
        Intent intent = new Intent(action);
        if (device != null) {
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        }
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling delivers it, so the
        // receiver has run when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only TextView children count as rows and any other child is skipped, so a container
            // holding only other views reads as empty.
            if (list.getChildAt(i) instanceof TextView) {
                names.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return names;
    }

    private static ViewGroup foundRows(Main main) {
        // Rows found by a scan are read from the header container.
        // bondedPhonesAndHandheldComputersAreListedAtOnce reads bonded devices from the content
        // layout of the same list instead.
        return ListViewFake.getHeaderContainer((ListViewFake) main.findViewById(R.id.listDevices));
    }

    private static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String savedName() {
        // This is the key the lobby saves the party name under. null means nothing has been saved
        // yet.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("valPartyName", null);
    }

    /**
     * The test's own default handler throws this type. Catching it proves the app's crash handler
     * passed the crash on to the handler that was in place before it.
     */
    static final class HandedOn extends RuntimeException {
    }

    @Test
    public void appStartsWithItsConfigTheStoreTheFirstRunTimeAndACrashLog() throws Exception {
        // Robolectric has already run the Application's onCreate before the test body, so its
        // static setup is visible here.
        assertEquals("beamfu", AppConfig.appName);
        assertTrue(PurchaseCentral.store instanceof GoogleBillingStore);
        // 0 is the fallback when TS is missing, so a positive value proves onCreate stored a
        // first-run time.
        long firstRun = InventoryCache.preferences.getLong("TS", 0L);
        assertTrue(firstRun > 0);

        // a later start keeps the first-run time and puts its crash handler before the one in place
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                handedOn.add(error);
                throw new HandedOn();
            });
            // Five simulated seconds pass first, so a second start that overwrote TS would store a
            // different time than firstRun.
            idle(5);
            // This second onCreate is expected to install the app's handler over the test's
            // lambda, so the lambda only runs if the app hands the crash on.
            app.onCreate();
            assertEquals(firstRun, InventoryCache.preferences.getLong("TS", 0L));

            RuntimeException crash = new RuntimeException("the party crashed");
            try {
                // The crash goes to whatever default handler is installed now. Reaching fail means
                // that handler returned without passing the crash to the lambda.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
                fail("the crash was not handed on");
            } catch (HandedOn expected) {
            }
            assertEquals(Arrays.asList(crash), handedOn);
            // One crash is expected to leave exactly one log. It is named crash, then digits, then
            // .log, sits under the app-name folder on external storage and holds the exception's
            // message.
            File[] logs = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/crash").listFiles();
            assertEquals(1, logs.length);
            assertTrue(logs[0].getName().matches("crash\\.\\d+\\.log"));
            assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("the party crashed"));
        } finally {
            // Restoring the earlier handler keeps the app's handler and the lambda from catching
            // crashes in later tests run in the same JVM.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void launcherShowsItsSplashThenOpensTheLobbyOnce() throws Exception {
        grantAll();
        ActivityController<Launcher> controller = launch();
        Launcher launcher = controller.get();
        // the splash: only the background, for two seconds
        assertNotNull(launcher.findViewById(R.id.rootLayout).getBackground());
        assertEquals(View.GONE, launcher.findViewById(R.id.flipper).getVisibility());
        // the remove-ads probe binds the store's billing service
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // After one of the two splash seconds nothing has started; the second idle(1) is the one
        // that starts Main.
        idle(1);
        assertNull(shadowOf(app).getNextStartedActivity());

        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Ten further seconds with no second start show that Main is opened once, not again by a
        // later timer.
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());
        // nothing was bought; leaving lets the billing service go
        assertFalse(InventoryCache.hasCache());
        controller.pause().stop().destroy();
        // The single unbinding matches the single binding made at launch.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // opened again in the same process (the host's notification does so), the probe answers at once
        launch();
        // The splash's two seconds still apply on this second launch, hence the three-second idle
        // before Main is expected.
        idle(3);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The system's permission dialog answers every permission it was asked for alike. */
    private void answer(Launcher launcher, Intent dialog, int answer) {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // There is one result per requested name, all with the same answer, as when the user makes
        // one choice for every permission in the dialog.
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Permissions are granted before the result is delivered, so any permission check the
            // app makes on receiving it agrees with the results array.
            shadowOf(app).grantPermissions(names);
        }
        // The request was recorded as a started intent. Feeding a result back for that intent
        // reaches Launcher as the answer to its permission request.
        shadowOf(launcher).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle(1);
    }

    @Test
    public void launcherAsksForThePermissionsAndRetriesAfterADenial() throws Exception {
        Launcher launcher = launch().get();
        // Without granted permissions, the splash time passes and nothing starts; the flipper's
        // prompt page shows instead.
        idle(3);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.flipper).getVisibility());
        assertEquals(app.getString(R.string.str_permission_prompt), ((TextView) launcher.findViewById(R.id.txtPage)).getText().toString());
        TextView button = (TextView) launcher.findViewById(R.id.btnPage);
        assertEquals(app.getString(R.string.str_permission_button_go), button.getText().toString());

        button.performClick();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertTrue(Arrays.asList(dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).contains("android.permission.BLUETOOTH_ADMIN"));
        answer(launcher, dialog, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.str_permission_error), ((TextView) launcher.findViewById(R.id.txtPage)).getText().toString());
        assertEquals(app.getString(R.string.str_permission_button_retry), button.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(launcher.isFinishing());

        button.performClick();
        // The retry click raises a fresh dialog intent. Granting it starts Main within the one
        // second that answer idles, with no second splash wait.
        answer(launcher, shadowOf(app).getNextStartedActivity(), PackageManager.PERMISSION_GRANTED);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void hostingSavesThePartyNameRenamesTheAdapterAndStartsServer() throws Exception {
        // The name is set before the lobby opens, so the name field can be seen starting from the
        // adapter's name while nothing is saved.
        adapter.setName("Kitchen phone");
        Main main = openLobby().get();
        EditText name = (EditText) main.findViewById(R.id.txtParty);
        assertEquals("Kitchen phone", name.getText().toString());

        name.setText("Roof party");
        main.findViewById(R.id.btnStart).performClick();
        // Server is expected to be started for a result; a plain startActivity would leave this
        // queue empty.
        Intent server = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Server.class.getName(), server.getComponent().getClassName());
        // resolveActivity checks that Server is declared in the manifest, which the started intent
        // alone does not prove.
        assertNotNull(app.getPackageManager().resolveActivity(server, 0));
        assertEquals("Roof party", savedName());
        assertEquals("Roof party", adapter.getName());
        assertEquals("Roof party", AppSettings.partyName);

        // the saved name comes back next time, whatever the adapter is called by then
        adapter.setName("Renamed elsewhere");
        // openLobby launches afresh in the same process. The preference written by the first host
        // wins over the adapter's new name.
        Main again = openLobby().get();
        assertEquals("Roof party", text(again, R.id.txtParty));
    }

    @Test
    public void scanListsFoundDevicesOnceUntilTheToggleStopsIt() throws Exception {
        Main main = openLobby().get();
        ToggleButton scan = (ToggleButton) main.findViewById(R.id.btnScan);
        View progress = main.findViewById(R.id.progress);

        scan.performClick();
        assertTrue(adapter.isDiscovering());
        // The test sends each discovery broadcast itself, so Main reacts to exactly these
        // broadcasts in this order.
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        BluetoothDevice guest = device("00:11:22:33:44:55", "Guest phone", BluetoothClass.Device.PHONE_SMART, BluetoothDevice.BOND_NONE);
        // The same device found twice must give one row, and a bonded device found by the scan
        // gives none, which leaves only Guest phone.
        broadcast(BluetoothDevice.ACTION_FOUND, guest);
        broadcast(BluetoothDevice.ACTION_FOUND, guest);
        broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:66", "Paired", BluetoothClass.Device.PHONE_SMART, BluetoothDevice.BOND_BONDED));
        assertEquals(Arrays.asList("Guest phone"), rows(foundRows(main)));

        scan.performClick();
        assertFalse(scan.isChecked());
        assertFalse(adapter.isDiscovering());
        assertEquals(View.GONE, progress.getVisibility());

        // a new scan starts from an empty list
        scan.performClick();
        assertTrue(adapter.isDiscovering());
        assertTrue(rows(foundRows(main)).isEmpty());
    }

    @Test
    public void aScanThatCannotStartShowsItsError() throws Exception {
        Main main = openLobby().get();
        // Discovery already running is the case the app rejects. The error toast carries the
        // exception's class name in the placeholder of str_bluetooth_error.
        adapter.startDiscovery(); // another app is scanning already
        main.findViewById(R.id.btnScan).performClick();
        String error = app.getString(R.string.str_bluetooth_error, "android.support.v4.BluetoothHelper$DiscoveryInProgressException");
        assertEquals(error, toasts().get(toasts().size() - 1));
    }

    @Test
    public void bondedPhonesAndHandheldComputersAreListedAtOnce() throws Exception {
        // There are four bonded devices of different classes; only the smart phone and the
        // handheld PC/PDA are expected in the list.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(
                device("00:00:00:00:00:01", "Phone", BluetoothClass.Device.PHONE_SMART, BluetoothDevice.BOND_BONDED),
                device("00:00:00:00:00:02", "Pda", BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA, BluetoothDevice.BOND_BONDED),
                device("00:00:00:00:00:03", "Laptop", BluetoothClass.Device.COMPUTER_LAPTOP, BluetoothDevice.BOND_BONDED),
                device("00:00:00:00:00:04", "Headset", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET, BluetoothDevice.BOND_BONDED))));
        Main main = openLobby().get();
        List<String> listed = rows(ListViewFake.getContentLayout((ListViewFake) main.findViewById(R.id.listDevices)));
        // The bonded devices come from a HashSet, so their order is not fixed; sorting removes
        // that order from the comparison.
        listed.sort(null);
        assertEquals(Arrays.asList("Pda", "Phone"), listed);
    }

    @Test
    public void joiningStopsTheScanAndStartsClientWithTheTappedDevice() throws Exception {
        Main main = openLobby().get();
        ToggleButton scan = (ToggleButton) main.findViewById(R.id.btnScan);
        scan.performClick();
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        BluetoothDevice host = device("00:11:22:33:44:55", "Host phone", BluetoothClass.Device.PHONE_SMART, BluetoothDevice.BOND_NONE);
        broadcast(BluetoothDevice.ACTION_FOUND, host);

        ((EditText) main.findViewById(R.id.txtParty)).setText("");
        // The tapped first scan row must both stop discovery and start Client for a result,
        // carrying that device under the device extra.
        foundRows(main).getChildAt(0).performClick();
        assertFalse(adapter.isDiscovering());
        assertFalse(scan.isChecked());
        Intent client = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Client.class.getName(), client.getComponent().getClassName());
        assertEquals(host, client.getParcelableExtra("device"));
        // an empty name is saved as "user"
        assertEquals("user", savedName());
        assertEquals("user", adapter.getName());
    }

    @Test
    public void bluetoothOffShowsItsIndicatorUntilTheAdapterComesOn() throws Exception {
        // Bluetooth is switched off before the lobby opens, so Main's first layout is expected to
        // show the off indicator.
        shadowOf(adapter).setEnabled(false);
        Main main = openLobby().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nobluetooth).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.yesbluetooth).getVisibility());

        shadowOf(adapter).setEnabled(true);
        // The test sends no state-change broadcast. Within one idled second after the shadow's
        // state changes, Main is expected to swap the indicators.
        idle(1);
        assertEquals(View.GONE, main.findViewById(R.id.nobluetooth).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.yesbluetooth).getVisibility());
    }

    @Test
    public void turningThePhoneSwapsThePortraitAndLandscapeLogos() throws Exception {
        ActivityController<Main> controller = openLobby();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.logoAppPortrait).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.logoAppLandscape).getVisibility());

        RuntimeEnvironment.setQualifiers("+land");
        // setQualifiers changes the resources' configuration and configurationChange delivers it.
        // If the manifest does not let Main handle orientation itself, the activity is recreated,
        // which is why views are looked up again through controller.get().
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(View.GONE, controller.get().findViewById(R.id.logoAppPortrait).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.logoAppLandscape).getVisibility());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.logoAppPortrait).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.logoAppLandscape).getVisibility());
    }

    private static void pressBack(Main main) {
        // A full press is sent as down then up, the way the system sends it, so the app sees the
        // whole key press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aDoubleBackLeavesTheLobby() throws Exception {
        Main main = openLobby().get();
        pressBack(main);
        assertFalse(main.isFinishing());
        // The first press only warns, with the toast as the newest one shown, and Main keeps
        // running.
        assertEquals(app.getString(R.string.str_app_exits), toasts().get(toasts().size() - 1));

        // a second press after the second has passed only warns again
        idle(2);
        pressBack(main);
        assertFalse(main.isFinishing());
        // This press follows the warning with no time passing, so it falls within the window and
        // finishes Main.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutABluetoothAdapterTheLobbySaysSoAndCloses() throws Exception {
        // With Bluetooth unsupported, getDefaultAdapter answers null to the app, which is expected
        // to toast and finish instead of staying on a lobby that cannot scan.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Main main = openLobby().get();
        assertTrue(toasts().contains(app.getString(R.string.str_bluetooth_not_available)));
        assertTrue(main.isFinishing());
    }
}
