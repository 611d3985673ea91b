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
                int newstate = message.arg1;
                int oldstate = message.arg2;

                break;

            case 2:
                BluetoothServer.ServerListener callbacks1 = controller.callbacks;

                int slot1 = message.arg1;
                callbacks1.handleText((String) message.obj);
                break;
            case 7:
                BluetoothServer.ServerListener callbacks2 = controller.callbacks;
                int source2 = message.arg1;
                // arg1 is the sending slot and arg2 the JSON action id. A non-null reply is
                // written back to that slot. Busy and not-serving failures drop it.
                JSONObject jsonObject = callbacks2.handleJson(message.arg2, (JSONObject) message.obj);
                if (jsonObject != null) {
                    try {
                        controller.server.write(message.arg1, jsonObject.toString());
                    } catch (BluetoothHelper.NotServingException e) {
                    } catch (BluetoothHelper.BusyException e) {
                    }
                }
                break;

            case 8:
                BluetoothServer.ConnectionListener listener3 = controller.connectionListener;
                int from = message.arg1;
                // connectionListener is set by start and must be non-null. The listener is
                // notified before the reply is built from the device name in obj.
                listener3.onConnect();
                String saddress = (String) message.obj;
                String reply = controller.callbacks.buildReply(saddress);
                if (reply != null) {
                    try {
                        controller.server.write(message.arg1, reply);
                    } catch (BluetoothHelper.NotServingException e) {
                    } catch (BluetoothHelper.BusyException e) {
                    }
                }
                break;

            case 6:
                BluetoothServer.ServerListener callbacks4 = controller.callbacks;
                int slot4 = message.arg1;
                int result = message.arg2;
                // arg2 is 1 when a transfer finished and 0 when reading failed. After a failure
                // the file is already deleted.
                callbacks4.onTransferDone(slot4, result, (BluetoothHelper.TransferInfo) message.obj);
                break;

            case -763:
                BluetoothServer.ServerListener callbacks5 = controller.callbacks;
                int slot5 = message.arg1;
                callbacks5.onTransferProgress(slot5, message.arg2, (BluetoothHelper.TransferInfo) message.obj);
                break;

            case 5:
                int slot6 = message.arg1;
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
                        controller.callbacks.onTransferDone(slot6, 3, null);
                        break;
                }
                break;

        }
    }
}
