package android.support.v4;

import android.view.View;

import org.json.JSONObject;

/**
 * What the remote library browser asks of its host.
 */
public interface BrowserCallbacks {
    void onItemAction(int position, JSONObject item, String command, View view);

    /**
     * Hands the browser's rows to the client screen, which confirms and sends them to the host.
     */
    final class ActivityHandler implements BrowserCallbacks {
        private RemoteActivity activity;

        public ActivityHandler(RemoteActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemAction(int position, JSONObject item, String command, View view) {
            this.activity.onItemAction(position, item, command, false, view);
        }
    }
}
