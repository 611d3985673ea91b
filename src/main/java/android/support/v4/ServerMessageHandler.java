package android.support.v4;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Handler Controller - used to interact with Threads on main thread
 */
final class ServerMessageHandler extends Handler {
    private BluetoothController owner;

    ServerMessageHandler(BluetoothController activity) {
        this.owner = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Codes not listed here are ignored. Code 1 carries a state in arg1 and has no effect.
        switch (message.what) {
            case 1:
                int newState = message.arg1;
                break;
            case 2:
                String writeMessage = (String) message.obj;
                owner.callback.onText(writeMessage);
                break;
            case 7:
                int from = message.arg1;
                JSONObject jsonMap = (JSONObject) message.obj;
                JSONObject jsonReply = owner.callback.onJson(message.arg2, jsonMap);
                if (jsonReply != null) {
                    try {
                        // The reply goes back over the same connection. If that connection is not
                        // serving or is busy, the reply is dropped without notice.
                        owner.connection.write(jsonReply);
                    } catch (BluetoothHelper.NotServingException e) {
                    } catch (BluetoothHelper.BusyException e) {
                    }
                }
                break;
            case 4:
                // The listener sees the connection before the callback gets the name from obj. A
                // null obj throws here.
                owner.listener.onOpened();
                String deviceName = message.obj.toString();
                owner.callback.onDeviceConnected(deviceName);
                break;
            case 6:
                owner.callback.onSendStatus(message.arg2);
                break;
            case -763:
                owner.callback.onProgress(message.arg1, message.arg2);
                break;
            case 5:
                int code = message.arg2;
                switch (code) {
                    case 101:
                        // Codes 101 and 100 clear pendingStop before notifying the listener. Code
                        // 104 leaves it unchanged and is reported as error 3.
                        owner.pendingStop = false;
                        owner.listener.onConnectFailed();
                        break;
                    case 100:
                        owner.pendingStop = false;
                        owner.listener.onConnectionLost();
                        break;
                    case 104:
                        owner.callback.onSendStatus(3);
                        break;
                }
                break;
        }
    }

}
