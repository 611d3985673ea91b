/*
 * Client-side counterpart of ControllerHandler. It delivers BluetoothConnection thread messages to
 * the BluetoothController's callback and listener on this handler's thread. Non-null JSON replies
 * are written back through the controller's connection, and a NotServing or Busy failure drops the
 * reply.
 */
package android.support.v4;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Handler Controller - used to interact with Threads on main thread
 */
final class ServerMessageHandler extends Handler {
    private BluetoothController owner;

    ServerMessageHandler(BluetoothController controller) {
        this.owner = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case BluetoothConnection.HANDLER_STATE_CHANGE:
                break;
            case 2:
                // Whatever onText returns is ignored, so text commands are never answered.
                owner.callback.onText((String) message.obj);
                break;
            case BluetoothConnection.HANDLER_READ:
                // arg2 is the incoming message id; with BaseClient this is the registered
                // handler's reply, or null for an unknown id.
                JSONObject jsonReply = owner.callback.onJson(message.arg2, (JSONObject) message.obj);
                if (jsonReply != null) {
                    try {
                        owner.connection.write(jsonReply);
                    } catch (BluetoothHelper.NotServingException e) {
                    } catch (BluetoothHelper.BusyException e) {
                    }
                }
                break;
            case BluetoothConnection.HANDLER_DEVICE_CONNECTED:
                owner.listener.onOpened();
                String deviceName = message.obj.toString();
                owner.callback.onDeviceConnected(deviceName);
                break;
            case BluetoothConnection.HANDLER_SENT_FILE:
                // arg2 is the send status: 0 or 1 ends the dialog, 2 opens it and 3 reports
                // rejection.
                owner.callback.onSendStatus(message.arg2);
                break;
            case -763:
                // arg1 is the current byte count and arg2 the total, which BaseClient scales to
                // KiB.
                owner.callback.onProgress(message.arg1, message.arg2);
                break;
            case BluetoothConnection.HANDLER_DEVICE_DISCONNECTED:
                // Any other disconnect reason is ignored.
                switch (message.arg2) {
                    case BluetoothConnection.STATUS_CONNECTION_FAILED:
                        // Codes 101 and 100 clear pendingStop before notifying the listener. Code
                        // 104 leaves it unchanged and is reported as send status 3.
                        owner.pendingStop = false;
                        owner.listener.onConnectFailed();
                        break;
                    case BluetoothConnection.STATUS_CONNECTION_LOST:
                        owner.pendingStop = false;
                        owner.listener.onConnectionLost();
                        break;
                    case BluetoothConnection.STATUS_TRANSFER_REFUSED:
                        owner.callback.onSendStatus(3);
                        break;
                }
                break;
        }
    }

}
