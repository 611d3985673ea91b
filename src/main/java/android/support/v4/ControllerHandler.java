package android.support.v4;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class ControllerHandler extends Handler {
    private BluetoothManager controller;

    ControllerHandler(BluetoothManager owner) {
        controller = owner;

    }

    @Override
    public final void handleMessage(Message message) {
        // Codes match BluetoothServer's posts: 1 state, 2 text, 7 JSON, 8 connected, 6 transfer
        // done, -763 progress, 5 control. Code 1 is ignored.
        switch (message.what) {
            case 1:

                break;

            case 2:
                BluetoothServer.ServerListener textCallbacks = controller.callbacks;

                textCallbacks.handleText((String) message.obj);
                break;
            case 7:
                BluetoothServer.ServerListener jsonCallbacks = controller.callbacks;
                // arg1 is the sending slot and arg2 the JSON action id. A non-null reply is
                // written back to that slot. Busy and not-serving failures drop it.
                JSONObject jsonObject = jsonCallbacks.handleJson(message.arg2, (JSONObject) message.obj);
                if (jsonObject != null) {
                    try {
                        controller.server.write(message.arg1, jsonObject.toString());
                    } catch (BluetoothHelper.NotServingException e) {
                    } catch (BluetoothHelper.BusyException e) {
                    }
                }
                break;

            case 8:
                BluetoothServer.ConnectionListener connectionListener = controller.connectionListener;
                // connectionListener is set by connect and must be non-null. The listener is
                // notified before the reply is built from the device name in obj.
                connectionListener.onConnect();
                String deviceName = (String) message.obj;
                String reply = controller.callbacks.buildReply(deviceName);
                if (reply != null) {
                    try {
                        controller.server.write(message.arg1, reply);
                    } catch (BluetoothHelper.NotServingException e) {
                    } catch (BluetoothHelper.BusyException e) {
                    }
                }
                break;

            case 6:
                BluetoothServer.ServerListener doneCallbacks = controller.callbacks;
                int doneSlot = message.arg1;
                int result = message.arg2;
                // arg2 is 1 when a transfer finished and 0 when reading failed. After a failure
                // the file is already deleted.
                doneCallbacks.onTransferDone(doneSlot, result, (BluetoothHelper.TransferInfo) message.obj);
                break;

            case -763:
                BluetoothServer.ServerListener progressCallbacks = controller.callbacks;
                int progressSlot = message.arg1;
                progressCallbacks.onTransferProgress(progressSlot, message.arg2, (BluetoothHelper.TransferInfo) message.obj);
                break;

            case 5:
                int controlSlot = message.arg1;
                int error = message.arg2;
                switch (error) {
                    case 101:
                        controller.connectionListener.onDisconnect();
                        break;
                    case 100:
                        controller.connectionListener.onConnectionError();
                        break;
                    case 104:
                        // Code 104 follows a 10012 rejection from the peer and is reported as
                        // result 3 with no transfer info.
                        controller.callbacks.onTransferDone(controlSlot, 3, null);
                        break;
                }
                break;

        }
    }
}
