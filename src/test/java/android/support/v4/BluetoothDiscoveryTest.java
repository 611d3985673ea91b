/*
 * Checks BluetoothHelper.startDiscovery by sending the adapter's discovery broadcasts through the
 * application and recording what reaches a listener. Each broadcast is followed by idling the main
 * looper so receivers run before the assertions. BluetoothHelper.discoveryReceiver is static and
 * is reset before every test, so a receiver from an earlier test does not carry over. A shadow
 * adapter can be made to throw on one start, standing for a missing scan permission.
 */
package android.support.v4;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** BluetoothHelper.startDiscovery: the discovery broadcasts reach the caller's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothDiscoveryTest {

    /**
     * Records callbacks in arrival order, so the assertions check order as well as content.
     */
    static final class Seen implements BluetoothHelper.DeviceListener {
        final List<String> found = new ArrayList<>();
        final List<Boolean> states = new ArrayList<>();

        @Override
        public void onDeviceFound(BluetoothDevice device) {
            found.add(device.getAddress());
        }

        @Override
        public void onDiscoveryStateChanged(boolean discovering) {
            states.add(discovering);
        }
    }

    /** An adapter whose next start of discovery throws, as one without the scan permission does. */
    @Implements(BluetoothAdapter.class)
    public static class RefusingAdapterShadow extends ShadowBluetoothAdapter {
        /**
         * Static so a test can arm it before calling startDiscovery.
         */
        static boolean refuse;

        @Implementation
        protected boolean startDiscovery() {
            if (refuse) {
                // Cleared before throwing, so only the first start fails and later starts reach
                // the normal shadow.
                refuse = false;
                throw new SecurityException("no scan permission");
            }
            return super.startDiscovery();
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BluetoothHelper.discoveryReceiver = null;
    }

    private void broadcast(Intent intent) {
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // next line.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foundDevicesAndTheEndOfDiscoveryReachTheListener() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Seen seen = new Seen();

        BluetoothHelper.startDiscovery(app, seen);
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

        // The started broadcast gives true and the finished broadcast gives false, in that order.
        assertEquals(asList(true, false), seen.states);
        assertEquals(asList("00:11:22:33:44:55"), seen.found);
        // The receiver is gone once discovery has finished.
        assertNull(BluetoothHelper.discoveryReceiver);
        // After discovery has finished, another ACTION_FOUND must not add a second address.
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        assertEquals(1, seen.found.size());
    }

    @Test(expected = BluetoothHelper.NotEnabledException.class)
    public void discoveryNeedsBluetoothOn() throws Exception {
        // With Bluetooth off, the test expects NotEnabledException.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BluetoothHelper.startDiscovery(app, new Seen());
    }

    @Test
    @Config(shadows = RefusingAdapterShadow.class)
    public void discoveryStartsAgainAfterAStartThatFailed() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RefusingAdapterShadow.refuse = true;
        // The test declares no expected exception, so it requires this call to end without passing
        // on the SecurityException.
        BluetoothHelper.startDiscovery(app, new Seen());

        Seen seen = new Seen();
        // A fresh listener shows whether discovery can be started again after the failed start.
        BluetoothHelper.startDiscovery(app, seen);
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));

        // A single true means the second listener received the started broadcast exactly once.
        assertEquals(asList(true), seen.states);
    }
}
