/*
 * Common base for the controllers. It holds a replaceable Context and a HandlerRegistry that maps
 * message ids to handlers. registerHandler stores a handler under its own id, and aliasHandler
 * makes a second id share the handler of another id. The static helpers remove a transfer's
 * progress row from a parent view and stamp outgoing JSON with the party name.
 */
package android.support.v4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseController {
    protected Context context;
    HandlerRegistry handlers = new HandlerRegistry();

    public BaseController(Context context) {
        this.context = context;
    }

    public static void removeTransferView(ViewGroup parent, BluetoothHelper.TransferInfo transferInfo) {
        if (transferInfo.progressBar != null) {
            // Removes the progress bar's parent view, the row that holds it, and not only the bar.
            parent.removeView((View) transferInfo.progressBar.getParent());
        }
    }

    public static void addSender(JSONObject response) {
        try {
            // A null partyName removes any existing sender key, because org.json drops a mapping
            // that is put with a null value.
            response.put("sender", AppSettings.partyName);
        } catch (JSONException e) {
        }
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void registerHandler(HandlerRegistry.RequestHandler requestHandler) {
        handlers.handlers.put(requestHandler.id, requestHandler);

    }

    public final void aliasHandler(int id, int aliasTo) {
        HandlerRegistry handlerRegistry = handlers;
        // If aliasTo has no handler, id is mapped to null, which dispatch then reports as unknown.
        handlerRegistry.handlers.put(id, handlerRegistry.handlers.get(aliasTo));

    }

}
