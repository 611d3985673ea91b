/*
 * Wires a BluetoothConnection to a handler and a timeout task. It turns opened, failed and lost
 * connection notices into a stop on the supplied callback, unless paused. The same handler
 * instance goes to the connection and is used to remove the timeout task.
 */
package android.support.v4;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

public final class BluetoothController implements BluetoothHelper.StatusListener, ManagedComponent {
    public static BluetoothController instance;
    public BluetoothHelper.StatusListener listener;
    public BluetoothAdapter adapter;
    public BluetoothHelper.StateReceiver receiver = new BluetoothHelper.StateReceiver();
    public boolean wasDiscoverable = false, paused = false, pendingStop = false;
    public int retries = 0;

    private Runnable timeoutTask;
    private Handler handler;
    public BluetoothConnection connection;
    BluetoothConnection.Callback callback;

    public BluetoothController(Context context, BluetoothConnection.Callback callback) {
        super();
        adapter = BluetoothAdapter.getDefaultAdapter();
        timeoutTask = new TimeoutTask(this);
        handler = new ServerMessageHandler(this);
        // The handler is created first because the connection stores it and reports all its
        // messages through it.
        connection = new BluetoothConnection(context, handler);
        this.callback = callback;
    }

    @Override
    public final void onOpened() {
        wasDiscoverable = false;
        retries = 0;
    }

    @Override
    public final void onConnectFailed() {
        if (!paused) {
            callback.onStop();
        }
    }

    @Override
    public final void onConnectionLost() {
        if (!paused) {
            // The pending timeout is removed so it cannot later call onConnectFailed and report a second
            // stop.
            handler.removeCallbacks(timeoutTask);

            callback.onStop();
        }
    }

    public final boolean isDiscoverable() {
        return adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    public final boolean disconnectSafely() {
        boolean result = false;

        // Disconnects only when a stop was requested, and any throwable from disconnect is
        // swallowed as a false result. pendingStop is cleared either way, so a repeat call returns
        // false until a new stop is requested.
        if (pendingStop) {
            try {
                result = connection.disconnect();
            } catch (Throwable ignored) {
            }
        }

        pendingStop = false;
        return result;
    }
}
