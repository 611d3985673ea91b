package android.support.v4;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

/**
 * Client
 */
public abstract class BaseClient extends BaseController implements BluetoothConnection.Callback {
    public boolean connected;
    private ProgressDialog progressDialog = null;

    public BaseClient(Context context) {
        super(context);
        // Each client replaces the shared controller. The previous one is not disconnected here.
        if (BluetoothController.instance != null) {
            BluetoothController.instance = null;
        }
        BluetoothController.instance = new BluetoothController(context, this);
        // Every client answers id 10000 through PingHandler.
        registerHandler(new PingHandler(this));
    }

    @Override
    public final String onText(String text) {
        if (this.context != null) {
            AppHelper.showMessage(this.context, "Text Command " + text);
        }
        return null;
    }

    @Override
    public final JSONObject onJson(int id, JSONObject json) {
        JSONObject result = null;
        try {
            // Ids without a handler yield no reply.
            result = handlers.dispatch(id, json);
        } catch (HandlerRegistry.UnknownHandlerException e) {
        }
        return result;
    }

    @Override
    public final void onStop() {
        if (this.context != null) {
            AppHelper.showMessage(this.context, "Connection Error");
            connected = false;
            onConnectionResult(false, null);
        }
    }

    public abstract void onConnectionResult(boolean status, String ssid);

    public abstract void handleCommand(JSONObject json);

    @Override
    public final void onError(int status) {
        // Statuses 0 and 1 dismiss the dialog. Status 2 opens a non-cancellable horizontal
        // progress dialog. Status 3 shows a rejection toast.
        switch (status) {
            case 0:
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    this.progressDialog = null;
                    break;
                }
                break;
            case 2:
                if (this.context != null) {
                    progressDialog = new ProgressDialog(this.context);
                    this.progressDialog.setTitle(R.string.str_playlist_sendfile);
                    this.progressDialog.setProgressStyle(1);
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.setCanceledOnTouchOutside(false);
                    this.progressDialog.show();
                    break;
                } else {
                    return;
                }
            case 3:
                if (this.context != null) {
                    AppHelper.showMessage(this.context, R.string.str_conn_rejected);
                    break;
                }
                break;
        }
    }

    public final void disconnect() {
        // Without a context the reset happens at once. With a context, it must be a HostActivity
        // for the confirmation dialog.
        if (this.context == null) {
            resetConnection();
        } else {
            AppHelper.confirm((FragmentActivity) this.context, R.string.str_conn_killclient, new DisconnectTask(this));
        }
    }

    @Override
    public final void onFileName(String address) {
        // This arrives right after onConnect, so connected becomes true once the name is known.
        connected = true;
        onConnectionResult(true, address);
    }

    @Override
    public final void onProgress(int progress, int max) {
        // Shown in KiB, so 1536000 bytes displays as 1500. Status 2 must have opened the dialog
        // first, or this throws.
        this.progressDialog.setMax(max / 1024);
        this.progressDialog.setProgress(progress / 1024);
    }

    public final void resetConnection() {
        BluetoothController.instance.disconnectSafely();
        this.connected = false;
        onReset();
    }

    public abstract void onReset();


}
