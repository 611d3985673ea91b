package android.support.v4;

import android.os.Bundle;

final class ConnectionListener implements vt.b {

	private GoogleClient.ConnectionCallbacks callbacks;

	ConnectionListener(final GoogleClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public final void a(final int reason) {
		this.callbacks.client.connected = false;

		if (this.callbacks.client.session != null) {
			this.callbacks.client.session.queryPurchases();
		}
	}

	@Override
	public final void a(final Bundle bundle) {
		this.callbacks.onConnected(null);
	}
}
