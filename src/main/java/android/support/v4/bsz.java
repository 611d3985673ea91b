package android.support.v4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class bsz extends BroadcastReceiver {
    private bsy a;

    bsz(bsy owner) {
        this.a = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // No active network yields null info.
        NetworkInfo info = ((ConnectivityManager)this.a.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null) {
            info.isConnectedOrConnecting();
        }
        // Runs on every connectivity broadcast, whatever the network state.
        HubApplication.onConnectivityChanged();
    }
}
