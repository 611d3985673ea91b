/*
 * Forwards Play services connection events to the shared GoogleClient callbacks. A suspension
 * marks the client disconnected and re-runs the session's query if a session exists. A connect
 * passes a null bundle, so it only sets the connected flag.
 */
package android.support.v4;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionListener implements GoogleApiClient.ConnectionCallbacks {

	private GoogleClient.ConnectionCallbacks callbacks;

	ConnectionListener(final GoogleClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public final void onConnectionSuspended(final int reason) {
		this.callbacks.client.connected = false;

		if (this.callbacks.client.session != null) {
			this.callbacks.client.session.queryPurchases();
		}
	}

	@Override
	public final void onConnected(final Bundle bundle) {
		this.callbacks.onConnected(null);
	}
}
