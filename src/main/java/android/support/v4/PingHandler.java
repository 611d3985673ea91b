package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

final class PingHandler extends HandlerRegistry.RequestHandler {
    private BaseClient client;

    PingHandler(BaseClient mainActivity) {
        // Bound to id 10000. It loads settings, passes the message to the client and never
        // replies. JSON errors skip handleCommand.
        super(10000);
        this.client = mainActivity;
    }

    @Override
    public final JSONObject handle(JSONObject json) {
        try {
            HubApplication.loadSettings(json);
            this.client.handleCommand(json);
        } catch (JSONException e1) {
        }
        return null;
    }
}
