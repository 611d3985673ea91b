/*
 * Process-wide singleton for the server side of Bluetooth. It owns a BluetoothServer whose thread
 * messages go through a ControllerHandler bound to this manager. init always replaces the instance
 * and stops the previous server first. start checks that Bluetooth is enabled, stores the
 * connection listener and begins listening. As a ConnectionListener the manager counts connections
 * and reports each new count to callbacks.onStateChanged.
 */
package android.support.v4;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public final class BluetoothManager implements BluetoothServer.ConnectionListener {
    private static BluetoothManager instance = null;
    /**
     * Static, because init replaces the instance when the host activity is created again.
     */
    public static boolean wasRunning;
    public BluetoothAdapter adapter;
    public BluetoothServer server;
    public boolean ready;
    /**
     * Incremented on each connect, decremented on each disconnect or error, with no lower bound.
     */
    private int connectionCount;
    private boolean running;
    BluetoothServer.ConnectionListener connectionListener;
    BluetoothServer.ServerListener callbacks;
    private Handler handler;


    private BluetoothManager(Context context, BluetoothServer.ServerListener callbacks) {
        ready = false;
        connectionCount = 0;
        running = false;
        adapter = BluetoothAdapter.getDefaultAdapter();
        handler = new ControllerHandler(this);
        // Because the server reports through this handler, server events reach callbacks and
        // connectionListener on the handler's thread.
        server = new BluetoothServer(context, handler);
        this.callbacks = callbacks;
    }

    public static void init(Context context, BluetoothServer.ServerListener callbacks) {
        // The instance is always replaced. The old instance's server is stopped first.
        if (instance != null) {
            instance.server.stopAll();
            instance = null;
        }
        instance = new BluetoothManager(context, callbacks);
    }

    /**
     * Requires that init has run. It overwrites any existing id with 10008 and writes the message
     * to every slot; if the put throws, nothing is sent.
     */
    public static void broadcastJson(JSONObject msg) {
        try {
            msg.put("id", 10008);
            instance.server.broadcast(msg.toString());
        } catch (JSONException e1) {
        }
    }

    public static BluetoothManager getInstance() {
        return instance;
    }


    public static void clearInstance() {
        instance = null;
    }

    /**
     * Stops the current instance's server and drops the instance.
     */
    public static void shutdown() {
        // Throws if init has not run or the instance was cleared.
        instance.stop();
        clearInstance();
    }

    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void onConnect() {
        connectionCount += 1;
        ready = false;
        callbacks.onStateChanged(connectionCount);
    }

    @Override
    public final void onDisconnect() {
        connectionCount -= 1;
        callbacks.onStateChanged(connectionCount);
    }

    @Override
    public final void onConnectionError() {
        connectionCount -= 1;
        callbacks.onStateChanged(connectionCount);
    }


    public final void start(BluetoothServer.ConnectionListener connectionListener) throws BluetoothHelper.AlreadyStartedException, BluetoothHelper.NoAdapterException, BluetoothHelper.NotEnabledException {
        // running is set only after checkEnabled passes, so a failed check allows another try.
        if (running) {
            throw new BluetoothHelper.AlreadyStartedException();
        }
        BluetoothHelper.checkEnabled();
        running = true;
        this.connectionListener = connectionListener;
        server.startListening();
        callbacks.onConnectionChanged(true);
    }

    /**
     * Returns true only when stopAll reports that a connection or the listener was closed, and
     * only then notifies onConnectionChanged(false); running is cleared even if stopAll throws.
     */
    public final boolean stop() {
        boolean hasStopped = false;
        if (running) {
            try {
                hasStopped = server.stopAll();
            } catch (Throwable e) {
            }

        }
        running = false;
        if (hasStopped) {
            callbacks.onConnectionChanged(false);
            running = false;
        }

        return hasStopped;
    }
}
