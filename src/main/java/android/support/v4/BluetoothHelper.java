package android.support.v4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This class provides access to BT functionalities.
 * </p>
 */
public final class BluetoothHelper {
    /**
     * Receives discovery events. startDiscovery wraps the caller's listener in a
     * DiscoveryListener, so the caller only sees found devices and start/finish changes.
     */
    public interface DeviceListener {
        /**
         * On device found
         *
         * <p>
         * This method is called for each device found during discovery.
         * </p>
         *
         * @param device {@code BluetoothDevice} currently found
         */
        void onDeviceFound(BluetoothDevice device);

        /**
         * On discovery state changed.
         *
         * @param discovering {@code true} once discovery is in progress, {@code false} otherwise
         */
        void onDiscoveryStateChanged(boolean discovering);
    }

    /**
     * Opened, failed and lost connection notifications. BluetoothController implements this.
     */
    public interface StatusListener {
        void onOpened();

        void onConnectFailed();

        void onConnectionLost();
    }


    /**
     * RFCOMM service UUID passed by ConnectThread when it creates its socket. Both peers must use
     * the same UUID, or the connection cannot find the service record.
     */
    static final UUID serviceUuid;

    static {
        serviceUuid = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");
        new BluetoothDefaults();
    }

    /**
     * Set only by setAdapterName. Until then getReceivedPath concatenates null, giving
     * "received/null".
     */
    private static String deviceName;

    /**
     * Get the default bluetooth adapter.
     *
     * @return the default bluetooth adapter
     */
    private static BluetoothAdapter getAdapter() throws NoAdapterException {
        // getDefaultAdapter returns null on hardware without Bluetooth. Every public helper goes
        // through here, so callers get NoAdapterException instead of a NullPointerException.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            throw new NoAdapterException();
        }
        return adapter;
    }

    /**
     * Get bluetooth adapter name.
     *
     * @return current bluetooth adapter name
     */
    public static String getAdapterName() throws NoAdapterException {
        final BluetoothAdapter adapter = getAdapter();
        return adapter.getName();
    }

    /**
     * Set bluetooth adapter name.
     *
     * @param name @{code String} the new name
     * @param defaultName @{code String} a default name if the other is empty/blank
     */
    public static void setAdapterName(final String name, final String defaultName) throws NoAdapterException {
        // A blank name falls back to defaultName. defaultName itself is not checked, so a blank
        // default is applied as is.
        final String adapterName = StringUtils.isBlank(name) ? defaultName : name;

            final BluetoothAdapter adapter = getAdapter();
            adapter.setName(adapterName);
            // Cached after setName so getReceivedPath can build a folder from it without querying
            // the adapter.
            deviceName = adapterName;
    }

    /**
     * Request device to set discoverable.
     *
     * @param context @{code Context} the context to start activity from
     */
    public static boolean requestDiscoverable(Context context, Runnable discoverableCallback) throws NoAdapterException {
        // Returns true when a discoverable request was launched and false when the adapter was
        // already discoverable. The callback is scheduled on both paths. new Handler() binds to
        // the calling thread's Looper, so this must be called from a Looper thread.
        final BluetoothAdapter adapter = getAdapter();

        if (adapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            context.startActivity(discoverableIntent);
            // 300000 ms is the same 300 seconds requested through EXTRA_DISCOVERABLE_DURATION.
            new Handler().postDelayed(discoverableCallback, 300000);

            return true;
        }

        new Handler().postDelayed(discoverableCallback, 300000);
        return false;
    }

    /**
     * Check bluetooth adapter discoverability.
     *
     * @return true if adapter is discoverable
     */
    public static boolean isDiscoverable() throws NoAdapterException {
        return getAdapter().getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    /**
     * Check bluetooth adapter.
     */
    public static void checkEnabled() throws NoAdapterException, NotEnabledException {
        if (!getAdapter().isEnabled()) {
            throw new NotEnabledException();
        }
    }

    /**
     * Check bluetooth adapter.
     */
    public static boolean isEnabled() throws NoAdapterException {
            // Same check as checkEnabled, but reports a disabled adapter as false instead of
            // throwing.
            return getAdapter().isEnabled();
     }

    /**
     * Build a message with given parameters.
     *
     * @param id {@code code} the message unique identifier
     * @param title {@code String} the message title
     * @param params {@code Object} the parameters array
     *
     * @return {@code JSONObject} the built message
     */
    public static JSONObject buildMessage(final int id, final String title, final Object ... params)
            throws JSONException {
        // params are flat key/value pairs. For example, (1, "t", "size", 42, "sender", "x") gives
        // {"id":1,"title":"t","size":42,"sender":"x"}. An odd count indexes past the end, and a
        // null key throws on toString(). A key "id" or "title" in params replaces the header
        // value.
        final JSONObject result = new JSONObject()
                .put("id", id)
                .put("title", title);

        if (params != null) {
            final int total = params.length;
            for (int i = 0; i < total; i += 2) {
                result.put(params[i].toString(), params[i + 1]);
            }
        }

        return result;
    }

    /**
     * Start discovery on bt.
     *
     * @param context context to start from
     * @param listener the discovery listener to be notified
     * @throws DiscoveryInProgressException if discovery already in progress
     */
    public static void startDiscovery(Context context, final DeviceListener listener) throws DiscoveryInProgressException, NoAdapterException, NotEnabledException {
        // Checked before anything is registered, so a disabled adapter leaves no receiver behind.
        checkEnabled();
            final BluetoothAdapter adapter = getAdapter();
            // The application context is used because DiscoveryListener unregisters through the
            // same context, and registration and unregistration must match.
            final Context appContext = context.getApplicationContext();
            final ArrayList<BluetoothDevice> devices = new ArrayList();

            if (adapter.isDiscovering()) {
                throw new DiscoveryInProgressException();
            }

            // Only one discovery receiver may be registered at a time. The previous one is dropped
            // before the static field is replaced.
            if (discoveryReceiver != null) {
                appContext.unregisterReceiver(discoveryReceiver);
            }

            // The devices list is shared with the proxy, which fills it and clears it when
            // discovery starts.
            final DiscoveryListener proxyListener = new DiscoveryListener(appContext, listener, devices);
            discoveryReceiver = new DiscoveryReceiver(proxyListener);

            // The same receiver is registered once per action. DiscoveryReceiver dispatches on the
            // action string.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            appContext.registerReceiver(discoveryReceiver, filter);

            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            appContext.registerReceiver(discoveryReceiver, filter);

            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            appContext.registerReceiver(discoveryReceiver, filter);

            try {
                // A start the adapter refuses is undone as one that throws.
                if (!adapter.startDiscovery()) throw new UnknownException();
            } catch (Throwable error) {
                // Undoes the registration if discovery cannot be started, and tells the listener.
                appContext.unregisterReceiver(discoveryReceiver);
                discoveryReceiver = null;
                listener.onDiscoveryStateChanged(false);
            }

    }

    /** Get receive path */
    public static String getReceivedPath() {
        // Destination folder for incoming files. A device named "Tab" gives "received/Tab".
        return "received/" + deviceName;
    }

    /**
     * Written by startDiscovery and reset to null by DiscoveryListener when discovery finishes.
     */
    static BroadcastReceiver discoveryReceiver;

    /**
     * Common base for every Bluetooth failure in this file, so callers can catch them together.
     */
    public static class BluetoothException extends VideoException {
        /**
         * <p>
         * Constructor of @code{BluetoothException}.
         * </p>
         *
         */
        public BluetoothException() {
        }

        public BluetoothException(String message) {
            super(message);
        }
    }

    public final static class AlreadyStartedException extends BluetoothException {
        /**
         * <p>
         * Constructor of @code{AlreadyStartedException}.
         * </p>
         *
         */
        public AlreadyStartedException() {
            super("Already started");
        }
    }

    public final static class NotInitializedException extends BluetoothException {
        /**
         * <p>
         * Constructor of @code{NotInitializedException}.
         * </p>
         *
         */
        public NotInitializedException() {
            super("Bluetooth not initialized");
        }
    }

    /**
     * Thrown by BluetoothConnection when a send is attempted outside the connected state.
     */
    public final static class NotServingException extends BluetoothException {
        /**
         * <p>
         * Constructor of @code{NotServingException}.
         * </p>
         *
         */
        public NotServingException() {
            super("Bluetooth not serveConnection!");
        }
    }

    public final static class NotEnabledException extends BluetoothException {
        /**
         * <p>
         * Constructor of @code{NotEnabledException}.
         * </p>
         *
         */
        public NotEnabledException() {
            super("Bluetooth not enabled!");
        }
    }

    public final static class DiscoveryInProgressException extends BluetoothException {
        /**
         * <p>
         * Constructor of @code{DiscoveryInProgressException}.
         * </p>
         *
         */
        public DiscoveryInProgressException() {
            super("Discovery Already started");
        }
    }

    public final static class UnknownException extends BluetoothException {
        /**
         * <p>
         * Constructor of @code{UnknownException}.
         * </p>
         *
         */
        public UnknownException() {
            super();
        }
    }

    public final static class NoAdapterException extends BluetoothException {
        /**
         * <p>
         * Constructor of @code{NoAdapterException}.
         * </p>
         *
         */
        public NoAdapterException() {
            super();
        }
    }

    /**
     * Thrown by BluetoothConnection.write while a file offer is pending or a file is being
     * received.
     */
    public final static class BusyException extends BluetoothException {
        /**
         * <p>
         * Constructor of @code{BusyException}.
         * </p>
         *
         */
        public BusyException() {
            super("Connection is busy transferring files, cannot send anything else!");
        }
    }

    public final static class SocketException extends BluetoothException {
        /**
         * <p>
         * Constructor of @code{SocketException}.
         * </p>
         *
         */
        public SocketException() {
            super();
        }
    }

    public final static class StateReceiver extends BroadcastReceiver {
        /**
         * One filter carries both actions, so a single registration covers adapter on/off and
         * connection changes.
         */
        public static IntentFilter createStateFilter() {
            final IntentFilter stateFilter = new IntentFilter();
            stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            stateFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            return stateFilter;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Descriptor of a file being transferred.
     */
    public final static class TransferInfo extends TitledJsonItem {
        /**
         * longTitle is the title shown to the user; file holds the local path.
         */
        public String sender, longTitle;
        public File file;
        public int expectedSize;
        public ProgressBar progressBar;

        TransferInfo(final String sender, final String longTitle, final File file) {
            // The length is narrowed to int. Files past 2147483647 bytes do not fit. java.io.File
            // reports 0 for a missing file.
            this(sender, longTitle, file, (int) file.length());
        }

        TransferInfo(final String sender, final String longTitle, final File file, final int expectedSize) {
            super();
            this.longTitle = longTitle;
            this.file = file;
            this.expectedSize = expectedSize;
            this.sender = sender;
        }

        @Override
        public String toString() {
            return "[TITLE " + longTitle + ", SENDER " + sender + " NAME " + file.getAbsolutePath() + ", expected size " + expectedSize + "]";
        }
    }
}
