package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

final class WelcomeHandler extends HandlerRegistry.RequestHandler {
    private BaseClient client;

    WelcomeHandler(BaseClient client) {
        // Bound to id 10000. It loads settings, passes the message to the client and never
        // replies. JSON errors skip handleWelcome.
        super(10000);
        this.client = client;
    }

    @Override
    public final JSONObject handle(JSONObject json) {
        try {
            HubApplication.loadSettings(json);
            this.client.handleWelcome(json);
        } catch (JSONException e1) {
        }
        return null;
    }
}
