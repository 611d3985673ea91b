/*
 * Reacts to each connectivity broadcast by looking up the active network through the owning
 * activity's application context and then calling HubApplication.onConnectivityChanged, whatever
 * the network state.
 */
package android.support.v4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Owner given at construction; only its application context is used, to reach the connectivity
     * service.
     */
    private BaseActivity activity;

    ConnectivityReceiver(BaseActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // No active network yields null info.
        NetworkInfo info = ((ConnectivityManager)this.activity.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null) {
            info.isConnectedOrConnecting();
        }
        // Runs on every connectivity broadcast, whatever the network state.
        HubApplication.onConnectivityChanged();
    }
}
