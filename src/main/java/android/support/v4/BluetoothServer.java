package android.support.v4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class BluetoothServer {
    final BluetoothAdapter adapter;
    final Handler uiHandler;
    int activeTransfers;
    int slotCount;
    boolean keepListening;
    private ListenThread listenThread;
    /**
     * A list of connected threads for each peer (indexed by slot)
     */
    public SparseArray<ConnectedThread> connections;
    /**
     * Holds the connection state
     */
    private SparseIntArray connectionStates;
    File receivedDir;
    int maxFileSize;
    int maxConcurrent;

    BluetoothServer(Context context, Handler handler) {
        activeTransfers = 0;
        slotCount = 0;
        keepListening = true;
        maxFileSize = 15 * 1024 * 1024; //15Mb
        maxConcurrent = 2;
        adapter = BluetoothAdapter.getDefaultAdapter();
        connections = new SparseArray<>();
        connectionStates = new SparseIntArray();
        uiHandler = handler;
        receivedDir = AppHelper.getStorageDir(context, Constants.receivedFilesFolder);
    }

    /**
     * Close the server socket
     */
    private synchronized void closeListener() {
        if (listenThread != null) {
            try {
                try {
                    listenThread.serverSocket.close();
                } catch (IOException e) {
                    Log.e("BlueServer/ListenThread", "Socket Type" + null + "close() of server failed", e);
                }
            } catch (Throwable t) {
            }
        }
        listenThread = null;
    }

    private synchronized void closeConnection(int slot) {
        ConnectedThread connectedThread = connections.get(slot);
        if (connectedThread != null) {
            try {
                try {
                    connectedThread.socket.close();
                } catch (IOException e) {
                    Log.e("THREAD:Connected", "close() of negotiateConnection socket failed", e);
                }
            } catch (Throwable t) {
            }
        }
        connections.put(slot, null);
    }

    final synchronized int getState(int slot) {
        return connectionStates.get(slot);
    }

    final synchronized void setState(int slot, int state) {
        connectionStates.put(slot, state);
        uiHandler.obtainMessage(1, state, slot).sendToTarget();
    }

    final synchronized boolean isInState(int slot, int state) {
        return getState(slot) == state;
    }

    final synchronized int startConnection(int slot, BluetoothSocket socket, BluetoothDevice device) throws BluetoothHelper.SocketException {
        closeConnection(slot);
        ConnectedThread connectedThread = new ConnectedThread(socket, slot);
        connections.put(slot, connectedThread);
        connectedThread.start();
        uiHandler.obtainMessage(8, slot, 0, device.getName()).sendToTarget();
        setState(slot, 3);
        return slot;

    }

    public final void sendFormatted(int slot, int id, String fmt, Object... args) throws BluetoothHelper.BusyException, BluetoothHelper.NotServingException, JSONException {
        sendJson(slot, BluetoothHelper.buildMessage(id, fmt, args));
    }

    public final synchronized void startListening() {
        if (listenThread == null) {
            listenThread = new ListenThread();
            listenThread.start();
        }
    }

    /**
     * Write data to OutputStream
     */
    public final void write(int slot, String str) throws BluetoothHelper.BusyException, BluetoothHelper.NotServingException {
        if (getState(slot) != 3) {
            throw new BluetoothHelper.NotServingException();
        }
        if (str.length() > 0) {
            byte[] bytes = (str + "\r\u0003").getBytes();
            ConnectedThread thread;
            synchronized (this) {
                if (!isInState(slot, 3)) {
                    throw new BluetoothHelper.NotServingException();
                }
                thread = connections.get(slot);
            }
            if (thread.transfer != null) {
                throw new BluetoothHelper.BusyException();
            }
            try {
                thread.output.write(bytes);
                uiHandler.obtainMessage(3, bytes).sendToTarget();
            } catch (IOException e) {
                Log.e("THREAD:Connected", "Exception during write", e);
            }
        }
    }

    public final void sendJson(int slot, JSONObject obj) throws BluetoothHelper.BusyException, BluetoothHelper.NotServingException {
        String str = obj.toString();
        write(slot, str);
    }

    /**
     * Send to all connected peers
     */
    public final void broadcast(String str) {
        int counter = 0;
        int max = connections.size();
        while (counter < max) {
            try {
                int slot = connections.keyAt(counter);
                write(slot, str);
            } catch (BluetoothHelper.NotServingException e) {
                Log.w("BluetoothServer", "thread " + counter);
            } catch (BluetoothHelper.BusyException e) {
                Log.w("BluetoothServer", "thread " + counter);
            }
            counter += 1;
        }
    }

    /**
     * Stop listening and close connections
     */
    public final synchronized boolean stopAll() {
        boolean hasStopped = false;
        for (int s = 0; s < slotCount; s++) {
            boolean stopped = resetConnection(s);
            if (stopped) {
                hasStopped = true;
            }
        }
        if (listenThread != null) {
            closeListener();
            hasStopped = true;
        }
        slotCount = 0;
        connections.clear();
        connectionStates.clear();
        return hasStopped;
    }

    final synchronized boolean resetConnection(int slot) {
        if (!isInState(slot, 0)) {
            closeConnection(slot);
            setState(slot, 0);
            return true;
        }
        return false;
    }

    final void postControlMessage(int slot, int reason) {
        uiHandler.obtainMessage(5, slot, reason).sendToTarget();
    }

    final class ListenThread extends Thread {
        private BluetoothServer owner;
        BluetoothServerSocket serverSocket;
        private int slot;

        @Override
        public final void run() {
            setName("ListenerThread");
            BluetoothSocket socket;
            while (true) {
                serverSocket = createServerSocket();
                if (serverSocket == null) {
                    Log.e("BlueServer/ListenThread", "listen error");
                    break;
                }
                slot = owner.slotCount++;
                owner.setState(slot, 1);
                do {
                    if (owner.isInState(slot, 3)) {
                        break;
                    }
                    try {
                        socket = serverSocket.accept();
                    } catch (IOException e4) {
                        return;
                    }
                    boolean success = false;
                    if (socket != null) {
                        synchronized (owner) {
                            switch (owner.getState(slot)) {
                                case 0:
                                case 3:
                                    success = true;
                                    break;
                                case 1:
                                case 2:
                                    try {
                                        owner.startConnection(slot, socket, socket.getRemoteDevice());
                                    } catch (BluetoothHelper.SocketException m1) {
                                        success = true;
                                    }
                                    break;
                            }
                            if (success) {
                                try {
                                    socket.close();
                                } catch (IOException e2) {
                                    Log.e("BlueServer/ListenThread", "Could not close unwanted socket", e2);
                                }
                            }
                        }
                        continue;
                    }
                } while (true);
                try {
                    serverSocket.close();
                } catch (IOException e3) {
                }
                if (!owner.keepListening) {
                    return;
                }
            }
        }


        ListenThread() {
            owner = BluetoothServer.this;
        }

        private BluetoothServerSocket createServerSocket() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = owner.adapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothChatInsecure", BluetoothHelper.serviceUuid);
            } catch (IOException e) {
                Log.e("BlueServer/ListenThread", "Socket Type: " + null + "listen() failed", e);
            }
            return tmp;

        }
    }

    final class ConnectedThread extends Thread {
        private int deviceId;
        private final InputStream input;
        final BluetoothSocket socket;
        final OutputStream output;
        BluetoothHelper.TransferInfo transfer;

        ConnectedThread(BluetoothSocket bluetoothSocket, int devId) throws BluetoothHelper.SocketException {
            deviceId = devId;
            socket = bluetoothSocket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = bluetoothSocket.getInputStream();
                tmpOut = bluetoothSocket.getOutputStream();
            } catch (IOException e) {
                throw new BluetoothHelper.SocketException();
            }
            input = tmpIn;
            output = tmpOut;
        }


        private boolean handleCommand(String cmd) {
            try {
                JSONObject obj = new JSONObject(cmd);
                int action = obj.getInt("id");
                switch (action) {
                    //File transfer is starting
                    case 10002:
                        String path = null;
                        String name = null;
                        String longName = null;
                        String sender = null;
                        int max = 0;
                        try {
                            path = BluetoothHelper.getReceivedPath();
                            name = obj.getString("title");
                            longName = obj.optString("longTitle");
                            sender = obj.optString("sender");
                            max = obj.getInt("size");
                            if (max > maxFileSize) {
                                sendFormatted(deviceId, 10012, "File too big! Limit is " + (maxFileSize / 1024000) + "Mb");
                                return true;
                            }
                            if (activeTransfers >= maxConcurrent) {
                                sendFormatted(deviceId, 10012, "Device is busy, please retry in a while.");
                                return true;
                            }
                            if (!isPlainFileName(name)) {
                                sendFormatted(deviceId, 10012, "Invalid file name.");
                                return true;
                            }
                            // A folder that cannot be made is refused below, before any accept.
                            AppHelper.makeDir(receivedDir, path);
                            sendFormatted(deviceId, 10003, name);
                            prepareTransfer(sender, path, name, max, longName);
                            uiHandler.obtainMessage(6, deviceId, 2, transfer).sendToTarget();
                            return true;
                        } catch (JSONException | BluetoothHelper.NotServingException e1) {
                        } catch (BluetoothHelper.BusyException | FolderUnavailableException e) {
                            try {
                                sendFormatted(deviceId, 10012, "Device is busy, please retry in a while.");
                            } catch (JSONException | BluetoothHelper.NotServingException | BluetoothHelper.BusyException e2) {
                            }
                        }
                        try {
                            prepareTransfer(null, null, null, 0, null);
                        } catch (FolderUnavailableException cay1) {
                        }
                        return true;
                    case 10003:
                        postControlMessage(deviceId, 103);
                        return true;
                    case 10012:
                        postControlMessage(deviceId, 104);
                        return true;
                    case 10011:
                        postControlMessage(deviceId, 103);
                        return true;
                    default:

                        uiHandler.obtainMessage(7, deviceId, action, obj).sendToTarget();
                        return true;
                }
            } catch (JSONException e) {
            }
            return false;
        }

        private boolean isPlainFileName(String name) {
            return name.length() > 0 && !name.equals(".") && !name.equals("..")
                    && name.equals(new File(name).getName());
        }

        private void prepareTransfer(String sender, String path, String name, int size, String longName) throws FolderUnavailableException {
            if (path == null) {
                transfer = null;
                return;
            }
            AppHelper.makeDir(receivedDir, path);
            File storeFile = AppHelper.newFile(receivedDir, path, name);
            transfer = new BluetoothHelper.TransferInfo(sender, longName, storeFile, size);
            activeTransfers += 1;
        }

        @Override
        public final void run() {
            boolean endOfCmd = false;
            StringBuilder cmdBuf = new StringBuilder();
            byte[] buffer = new byte[8192];
            // Bytes at the start of buffer that a read brought past a command's or a file's end
            int kept = 0;
            do {
                try {
                    int bytesRead = kept > 0 ? kept : input.read(buffer);
                    kept = 0;

                    int cmdLen = 0;
                    if (transfer == null) {
                        int start = 0;

                        do {
                            if (start >= bytesRead) {
                                break;
                            }
                            if (buffer[start] == 13) {
                                endOfCmd = true;
                                cmdLen = start;
                                break;
                            }
                            start += 1;
                        } while (true);
                        if (!endOfCmd) {
                            cmdLen = bytesRead;
                        }
                        cmdBuf.append(new String(buffer, 0, cmdLen, StandardCharsets.UTF_8));
                        if (endOfCmd) {
                            int next = cmdLen + 1 < bytesRead && buffer[cmdLen + 1] == 3 ? cmdLen + 2 : cmdLen + 1;
                            kept = bytesRead - next;
                            System.arraycopy(buffer, next, buffer, 0, kept);
                        }
                    } else {
                        AppHelper.receiveFile(input, transfer.file, transfer.expectedSize, buffer, bytesRead, uiHandler, transfer);
                        kept = Math.max(bytesRead - transfer.expectedSize, 0);
                        System.arraycopy(buffer, bytesRead - kept, buffer, 0, kept);
                        endOfCmd = true;
                    }
                    if (endOfCmd) {
                        if (transfer != null) {
                            uiHandler.obtainMessage(6, deviceId, 1, transfer).sendToTarget();
                            transfer = null;
                            activeTransfers -= 1;
                        } else {
                            // Without a char 3 that came in a read of its own
                            handleCommand(cmdBuf.toString().trim());
                        }
                        endOfCmd = false;
                        cmdLen = 0;
                        cmdBuf.setLength(0);
                    }
                } catch (IOException e) {
                    if (transfer != null) {
                        transfer.file.delete();
                        uiHandler.obtainMessage(6, deviceId, 0, transfer).sendToTarget();
                        transfer = null;
                        activeTransfers -= 1;
                    }
                    resetConnection(deviceId);
                    postControlMessage(deviceId, 100);
                    return;
                }
            } while (true);

        }
    }

    public static interface ServerListener {
        void onStateChanged(int connectionCount);

        void onTransferDone(int slot, int result, BluetoothHelper.TransferInfo transferInfo);

        void onTransferProgress(int slot, int progress, BluetoothHelper.TransferInfo info);

        String handleText(String s);

        JSONObject handleJson(int slot, JSONObject obj);

        String buildReply(String name);

        void onConnectionChanged(boolean connected);
    }

    static interface ConnectionListener {
        void onConnect();

        void onDisconnect();

        void onConnectionError();
    }
}
