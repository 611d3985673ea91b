package android.support.v4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.support.v4.BluetoothHelper.BusyException;
import android.support.v4.BluetoothHelper.NoAdapterException;
import android.support.v4.BluetoothHelper.NotEnabledException;
import android.support.v4.BluetoothHelper.NotServingException;
import android.support.v4.BluetoothHelper.SocketException;
import android.support.v4.BluetoothHelper.TransferInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages a bluetooth connection to a remote device and the transfers over it.
 */
public final class BluetoothConnection {
    /**
     * Callback interface listening to message reception.
     */
    public interface Callback {
        String onText(String text);

        JSONObject onJson(final int id, JSONObject message);

        void onError(final int error);

        void onFileName(final String sender);

        void onProgress(final int bytesCopied, final int expected);

        void onStop();
    }

    /**
     * This thread runs while connecting to a remote device.
     * This connecting ends with a sucessfull socket connection, or a failed one.
     */
    final class ConnectThread extends Thread {
        BluetoothSocket socket;
        private BluetoothConnection owner;
        private final BluetoothDevice device;

        /**
         * If socket creation throws, socket stays null. The UUID must match the one the remote
         * side listens on.
         */
        public ConnectThread(BluetoothDevice device) {
            super();
            owner = BluetoothConnection.this;
            this.device = device;

            // Get a BluetoothSocket for a connection with the
            // given BluetoothDevice
            BluetoothSocket tmp = null;

            try {
                // Insecure RFCOMM does not require the devices to be paired with an authenticated
                // link.
                tmp = device.createInsecureRfcommSocketToServiceRecord(BluetoothHelper.serviceUuid);
            } catch (IOException ignored) {
            }

            socket = tmp;
        }

        @Override
        public final void run() {
            setName("NegotiationThread" + null);

            // Cancel discovery before connecting
            adapter.cancelDiscovery();

            // A socket that could not be created fails the connection, as a failed connect does.
            if (socket == null) {
                connectionFailed();
                return;
            }

            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                socket.connect();
            } catch (IOException e) {
                try {
                    // The socket is released before the failure is reported.
                    socket.close();
                } catch (IOException ignored) {
                }

                // An attempt that a newer connect() cancelled leaves that one's state alone.
                synchronized (owner) {
                    if (owner.connectThread != this && state != STATE_NONE) return;
                }

                // Tears down any state and posts STATUS_CONNECTION_FAILED.
                connectionFailed();
                return;
            }

            // Reset the NegotiationThread because we're done
            final BluetoothConnection btc = owner;

            // Must be cleared before connected(). That method calls cancelConnect(), which would
            // otherwise close this freshly connected socket. It uses the same monitor as connect()
            // and connected().
            synchronized (btc) {
                owner.connectThread = null;
            }

            // Start the connected thread
            try {
                // A failure to obtain the streams is reported as a failed connection.
                BluetoothConnection.this.connected(socket, device);
            } catch (SocketException e) {
                connectionFailed();
            }
        }
    }

    /**
     * This thread runs during a connection with a remote device.
     * It handles all incoming and outgoing transmissions.
     */
    final class ConnectedThread extends Thread {
        private final BluetoothSocket socket;

        private final InputStream input;
        final OutputStream output;
        // Shared by the main thread and this thread
        volatile TransferInfo pendingTransfer, receiving;

        /**
         * Streams are fetched once. A failure throws SocketException, so connected() never starts
         * the thread.
         */
        ConnectedThread(BluetoothSocket socket) throws SocketException {
            super();

            this.socket = socket;

            // Get the BluetoothSocket input and output streams
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                throw new SocketException();
            }

            input = tmpIn;
            output = tmpOut;
        }

        /**
         * A null destination only clears receiving, which returns run() to text mode. Otherwise
         * the file is created under storageDir/destination and counted in activeTransfers. run()
         * decrements the count when the file completes or fails.
         */
        private void startReceive(String sender, String destination, String savePath, int expectedSize, String longTitle) throws FolderUnavailableException {
            if (null == destination) {
                receiving = null;
            } else {
                AppHelper.makeDir(storageDir, destination);
                File receivedFile = AppHelper.newFile(storageDir, destination , savePath);
                receiving = new TransferInfo(sender, longTitle, receivedFile, expectedSize);
                ++activeTransfers;
            }
        }

        /**
         * Accepts only a bare file name. "a/b.txt" yields getName() "b.txt", which differs from
         * the input and is rejected, as are "", "." and "..".
         */
        private boolean isPlainFileName(final String name) {
            return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                    && name.equals(new File(name).getName());
        }

        /**
         * Returns false only when the text is not valid JSON. Ids used: 10002 offer, 10003 accept,
         * 10012 refuse.
         */
        private boolean handleMessage(final String message) {
            try {
                JSONObject msg = new JSONObject(message);
                int id = msg.getInt("id");
                switch (id) {
                    case 10002:
                        try {
                            // Determine file size and prepare to receive...
                            final String sender = BluetoothHelper.getReceivedPath();

                            final String title = msg.getString("title");
                            final String longTitle = msg.optString("longTitle", title);
                            // A missing "size" throws JSONException, which lands in the reset
                            // below.
                            final int size = msg.getInt("size");


                            // Checks run in order: name, size, then concurrency. maxFileSize
                            // 15728640 is 15 × 1048576, and 15728640 / 1024000 is 15 in integer
                            // division, so the reply reads "15Mb".
                            if (!isPlainFileName(title)) {
                                sendMessage(10012,
                                        "Invalid file name.");
                            } else if (size > maxFileSize) {
                                // Refuse files over the size limit
                                sendMessage(10012,
                                        "File too big! Limit is " + (maxFileSize / 1024000) + "Mb");
                            } else if (activeTransfers >= maxConcurrent) {
                                sendMessage(10012,
                                        "Device is busy, please retry in a while.");
                            } else {
                                // A folder that cannot be made is refused below, before any accept.
                                AppHelper.makeDir(storageDir, sender);
                                // The accept must go out before startReceive sets receiving,
                                // because write() throws BusyException once receiving is set.
                                sendMessage(10003,
                                        title);
                                startReceive(msg.optString("sender"), sender, title, size, longTitle);
                            }
                            break;
                        } catch (JSONException | NotServingException | BusyException | FolderUnavailableException error) {
                            // The offer is refused, also while an offer of ours is pending: write()
                            // is busy then, but this thread sends no file while it reads a message.
                            try {
                                output.write((BluetoothHelper.buildMessage(10012, "Device is busy, please retry in a while.") + "\r" + (char) 3).getBytes());
                            } catch (IOException | JSONException ignored) {
                            }
                        }
                        // Any failure while handling the offer leaves the thread in text mode.
                        try {
                            startReceive(null, null, null, 0, null);
                        } catch (FolderUnavailableException ex2) {
                        }
                        break;
                    // The peer accepted our offer, so the raw file bytes follow immediately.
                    // pendingTransfer is cleared on success and failure alike, which lets write()
                    // accept messages again.
                    case 10003:
                        if (pendingTransfer != null) {
                            try {
                                handler.obtainMessage(HANDLER_SENT_FILE, NO_ERROR, 2, pendingTransfer).sendToTarget();
                                AppHelper.copyStream(
                                        new FileInputStream(pendingTransfer.file),
                                        output,
                                        (int) pendingTransfer.file.length(),
                                        handler, pendingTransfer);
                                handler.obtainMessage(
                                        HANDLER_SENT_FILE, NO_ERROR, SUCCESS, pendingTransfer)
                                        .sendToTarget();
                            } catch (IOException e) {
                                handler.obtainMessage(
                                        HANDLER_SENT_FILE, NO_ERROR, FAILED, pendingTransfer)
                                        .sendToTarget();
                            }
                            pendingTransfer = null;
                        } else {
                            // An accept with no offer of ours outstanding is reported as a send
                            // failure.
                            BluetoothConnection.this
                                    .sendStatus(STATUS_SEND_FAILED);
                        }
                        break;
                    case 10012:
                        pendingTransfer = null;
                        BluetoothConnection.this.sendStatus(STATUS_TRANSFER_REFUSED);
                        return true;
                    // Other ids go to the handler with the id in arg2 and the parsed JSON as obj.
                    default:
                        // Pass any other message on to the handler
                        handler.obtainMessage(HANDLER_READ, NO_ERROR, id, msg)
                                .sendToTarget();

                }

                return true;
            } catch (JSONException error) {
            }

            return false;
        }

        /**
         * Each close has its own try, so one failure does not skip the rest. Closing the socket
         * also makes a blocked read in run() throw, which ends the thread.
         */
        final void closeAll() {
            try {
                input.close();
            } catch (Throwable ignored) {
            }
            try {
                output.close();
            } catch (Throwable ignored) {
            }
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
        }

        @Override
        public final void run() {
            byte[] buffer = new byte[8192];
            // Bytes at the start of buffer that a read brought past a message's end
            int kept = 0;

            try {
                // Keep listening to the InputStream while connected
                while (true) {
                    // Buffered text of the current message
                    StringBuilder jsonData = new StringBuilder();
                    boolean done = false;

                    // Text mode reads until a carriage return (0x0d). What follows it in the same
                    // read, past the frame's char 3, is kept for the next message.
                    do {
                        // Read from the BluetoothInputStream, unless bytes were kept
                        int bytes = kept > 0 ? kept : input.read(buffer);
                        kept = 0;

                        if (receiving == null) {
                            // A carriage return ends the message
                            int end = -1;
                            for (int i = 0; i < bytes; ++i) {
                                if (buffer[i] == 0x0d) {
                                    end = i;
                                    done = true;
                                    break;
                                }
                            }
                            final String json = new String(buffer, 0, done ? end : bytes, StandardCharsets.UTF_8);
                            jsonData.append(json);
                            if (done) {
                                int next = end + 1 < bytes && buffer[end + 1] == 3 ? end + 2 : end + 1;
                                kept = bytes - next;
                                System.arraycopy(buffer, next, buffer, 0, kept);
                            }
                        } else {
                            // The bytes already in buffer are passed along with the stream, so the
                            // start of the file is not lost.
                            AppHelper.receiveFile(input, receiving.file, receiving.expectedSize, buffer, bytes, handler, receiving);
                            // What that read brought past the file's end is kept for the next message.
                            kept = Math.max(bytes - receiving.expectedSize, 0);
                            System.arraycopy(buffer, bytes - kept, buffer, 0, kept);
                            done = true;
                        }
                    } while (!done);

                    // A finished file skips JSON handling because jsonData is empty. The counter
                    // taken in startReceive is returned here.
                    if (receiving != null) {
                        handler.obtainMessage(
                                HANDLER_READ_FILE, NO_ERROR, SUCCESS, receiving
                        ).sendToTarget();
                        receiving = null;
                        --activeTransfers;
                        continue;
                    }

                    // All data read, handle message (without a char 3 that came in a read of its own)
                    handleMessage(jsonData.toString().trim());
                }
            } catch (IOException e) {
                // A partial file is deleted and its counter returned before the failure is posted.
                if (null != receiving) {
                    receiving.file.delete();
                    --activeTransfers;
                    handler.obtainMessage(HANDLER_READ_FILE, NO_ERROR, FAILED, receiving)
                            .sendToTarget();
                    receiving = null;
                }
                closeAll();
                BluetoothConnection btc = BluetoothConnection.this;
                // A thread that a newer connect() or connection replaced leaves that one's state alone.
                synchronized (btc) {
                    if (btc.connectedThread != this && btc.state != STATE_NONE) return;
                }
                // Resets state before posting STATUS_CONNECTION_LOST, so the UI sees the
                // connection already gone.
                btc.disconnect();
                btc.sendStatus(STATUS_CONNECTION_LOST);
                return;
            }
        }
    }

    // Handler message codes
    private static final int HANDLER_STATE_CHANGE = 1;
    private static final int HANDLER_SENT = 3;
    private static final int HANDLER_DEVICE_CONNECTED = 4;
    private static final int HANDLER_DEVICE_DISCONNECTED = 5;
    private static final int HANDLER_SENT_FILE = 6;
    private static final int HANDLER_READ_FILE = 8;
    private static final int HANDLER_READ = 7;
    private static final int SUCCESS = 1;
    private static final int NO_ERROR = 0;
    private static final int FAILED = 0;

    // Status codes
    private static final int STATUS_CONNECTION_LOST = 100;
    private static final int STATUS_CONNECTION_FAILED = 101;
    private static final int STATUS_SEND_FAILED = 103;
    private static final int STATUS_TRANSFER_REFUSED = 104;

    // Transfer limits and count of running incoming transfers
    int maxFileSize = 15728640, maxConcurrent = 1, activeTransfers = 0;
    private ConnectedThread connectedThread;
    // Local bluetooth Adapter
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // Current connection attempt
    ConnectThread connectThread;
    // Handler to send UI updates to.
    final Handler handler;
    // connection current state
    private int state = STATE_NONE;

    // Storage directory
    File storageDir;

    /**
     * Creates a new connection manager.
     *
     * @param context the {@code Context} to own this instance
     * @param handler the {@code Handler} to be used to send UI commands
     */
    public BluetoothConnection(Context context, Handler handler) {
        super();
        this.handler = handler;
        // Incoming files are written below this directory.
        storageDir = AppHelper.getStorageDir(context, Constants.receivedFilesFolder);
    }

    /**
     * Drop the connection and report that connecting failed.
     */
    private void connectionFailed() {
        disconnect();
        sendStatus(STATUS_CONNECTION_FAILED);
    }

    /**
     * Set the current state of the connection
     *
     * @param newState An Integer defining the current connection state
     */
    private synchronized void setState(int newState) {
        state = newState;
        // Every state change posts HANDLER_STATE_CHANGE with the new state in arg1.
        handler.obtainMessage(HANDLER_STATE_CHANGE, newState, -1).sendToTarget();
    }

    /**
     * Return the current connection state.
     */
    private synchronized int getState() {
        return state;
    }

    /**
     * Cancel Negotiation/connection attempt
     */
    private void cancelConnect() {
        // Cancel any thread attempting to make a connection
        if (connectThread != null) {
            // Closing the socket is what aborts a blocking connect() in ConnectThread.
            try {
                ConnectThread t = connectThread;
                try {
                    t.socket.close();
                } catch (IOException ignored) {
                }
            } catch (Throwable thr) {
            }

        }
        connectThread = null;
    }

    /**
     * Cancel any connection
     */
    private void cancelConnected() {
        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            try {
                connectedThread.closeAll();
            } catch (Throwable ignore) {
            }
        }
        connectedThread = null;
    }

    /**
     * Stop all threads
     */
    public synchronized void stop() {
        cancelConnect();
        cancelConnected();
        setState(STATE_NONE);
    }

    /**
     * Send a connection status message to Handler.
     */
    final void sendStatus(final int what) {
        // Every status code travels as arg2 of HANDLER_DEVICE_DISCONNECTED.
        handler.obtainMessage(HANDLER_DEVICE_DISCONNECTED, NO_ERROR, what)
                .sendToTarget();
    }

    /**
     * Build and send a JSON message with given id and title.
     *
     * @param id     message unique identifier
     * @param title  message title
     * @param params params array as id, data
     * @throws BusyException if a file transfer is running
     * @throws NotServingException if no connection is set
     * @throws JSONException if an error with built JSON string occurred
     */
    public final void sendMessage(final int id, final String title, final Object ... params)
            throws BusyException, NotServingException, JSONException {
        this.write(BluetoothHelper.buildMessage(id, title, params));
    }

    /**
     * Build and send a JSON message with given @{code JSONObject}.
     *
     * @param id      message unique identifier
     * @param message message to send
     * @throws BusyException if a file transfer is running
     * @throws NotServingException if no connection is set
     * @throws JSONException if an error with built JSON string occurred
     */
    public final void sendMessage(int id, final JSONObject message)
            throws BusyException, NotServingException, JSONException {
        // Overwrites any "id" already in the caller's object, which is modified in place.
        message.put("id", id);
        write(message);
    }

    /**
     * Start the NegotiationThread to initiate a connection to a remote device.
     *
     * @param device The BluetoothDevice to connect
     */
    public final synchronized void connect(BluetoothDevice device) throws NoAdapterException, NotEnabledException {
        // Check preconditions
        BluetoothHelper.checkEnabled();
        // Cancel any connectThread attempting to make a connection
        if (state == STATE_CONNECTING)
            cancelConnect();
        // Cancel any connectedThread currently running a connection
        cancelConnected();

        // Set the connection state
        setState(STATE_CONNECTING);

        // Start the connectThread to connect with the given device
        connectThread = new ConnectThread(device);
        connectThread.start();
    }

    public final synchronized void connected(final BluetoothSocket socket, final BluetoothDevice btDevice) throws SocketException {
        // Both cancels run first, so at most one ConnectedThread owns a socket. ConnectThread has
        // already nulled its field, so its socket survives.
        cancelConnect();
        cancelConnected();

        // If the streams cannot be opened, this throws before the state changes, and ConnectThread
        // reports the failure.
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();


        handler.obtainMessage(HANDLER_DEVICE_CONNECTED, btDevice.getName()).sendToTarget();

        setState(STATE_CONNECTED);
    }

    public final void sendFile(final String longTitle, final File messageFile) throws BusyException, JSONException, NotServingException, NoAdapterException {
        synchronized (this) {
            // write() sets pendingTransfer before the offer goes out, so the peer's 10003 always
            // finds it. Further writes are refused until the peer's 10003 or 10012 is handled.
            // size is sent as a long; the receiver reads it with getInt.
            write(BluetoothHelper.buildMessage(10002,
                    messageFile.getName(),
                    "size", messageFile.length(),
                    "longTitle", longTitle,
                    "sender", BluetoothHelper.getAdapterName()), new TransferInfo(BluetoothHelper
                    .getAdapterName(), longTitle, messageFile));
        }
    }

    /**
     * Send a message to the connected device.
     *
     * @param out The message to send
     */
    public final void write(JSONObject out) throws BusyException, NotServingException {
        write(out, null);
    }

    /** With an offer, the offer is pending before it is written; a failed write leaves none. */
    private void write(JSONObject out, TransferInfo offer) throws BusyException, NotServingException {
        // Wire format is the JSON text, "\r", then char 3. The receiver splits on the "\r". State
        // is checked again under the lock when the thread is fetched, and the socket write happens
        // outside the lock.
        String toWrite = out.toString();
        // exit if not connected!
        if (getState() != STATE_CONNECTED)
            throw new NotServingException();
        // Check that there's actually something to send
        if (toWrite.length() > 0) {
            // we append a carriage return and an end-of-text character
            byte[] send = (toWrite + "\r" + (char) 3).getBytes();

            final ConnectedThread toUse;

            synchronized (this) {
                if (state != STATE_CONNECTED) throw new NotServingException();
                toUse = connectedThread;
            }

            // Busy while either an outgoing offer or an incoming file is outstanding.
            if (toUse.pendingTransfer != null || toUse.receiving != null) {
                throw new BusyException();
            } else {
                if (offer != null) toUse.pendingTransfer = offer;
                try {
                    toUse.output.write(send);
                    handler.obtainMessage(HANDLER_SENT, send).sendToTarget();
                } catch (IOException e) {
                    if (offer != null) toUse.pendingTransfer = null;
                    // A failed write is only logged; no status is posted.
                    Log.e("THREAD:Connected", "Exception during write", e);
                }
            }
        }
    }

    /**
     * Stop all threads and reinitialize state to original
     */
    public final synchronized boolean disconnect() {
        // Returns false when already idle, so callers can tell whether anything was torn down.
        if (state != STATE_NONE) {
            cancelConnect();
            cancelConnected();
            setState(STATE_NONE);
            return true;
        }
        return false;
    }

    /** No connection. */
    private static final int STATE_NONE = 0;
    /** Connecting to a device. */
    private static final int STATE_CONNECTING = 2;
    /** Connected to a device. */
    private static final int STATE_CONNECTED = 3;
}
