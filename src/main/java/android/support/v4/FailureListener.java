/*
 * Routes Play services connection failures to the shared GoogleClient callbacks, which either
 * start a resolution or fall back to the session's purchase query.
 */
package android.support.v4;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class FailureListener implements GoogleApiClient.OnConnectionFailedListener {

	private GoogleClient.ConnectionCallbacks callbacks;

	FailureListener(final GoogleClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public final void onConnectionFailed(final ConnectionResult result) {
		this.callbacks.onConnectionFailed(result);
	}
}
