/*
 * Wraps a Play services API client set up for Google sign-in with email. It also holds the state
 * the sign-in flow shares: the connected flag, the current StoreSession and the
 * ConnectionCallbacks. Results from ConnectionListener, FailureListener and GoogleBillingStore all
 * meet in ConnectionCallbacks, which either hands account data to the store's auth handler or
 * starts a resolution. The context must be a FragmentActivity, because it is cast for
 * auto-management and for resolutions.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import android.support.v4.app.FragmentActivity;

public final class GoogleClient {

	public ConnectionCallbacks callbacks;

	public GoogleApiClient apiClient;
	public boolean connected = false;

	public final class ClientException extends Throwable {
	}

	public static final class ConnectionCallbacks {
		GoogleClient client;
		private Context context;

		ConnectionCallbacks(final GoogleClient client, final Context context) {
			this.client = client;
			this.context = context;

		}

		/**
		 * Marks the client connected. Only a non-null bundle from sign-in goes on to login, and
		 * only when SetupTask has set a session.
		 */
		public final void onConnected(final Bundle bundle) {
			this.client.connected = true;
			if (bundle != null) {
				PurchaseCentral.StoreSession session = this.client.session;
				if (session != null) {
					GoogleBillingStore.handleBundle(session.store, session.activity, bundle);
				}
			}
		}

		public final void onConnectionFailed(final ConnectionResult result) {

			// A resolvable failure launches the resolution with request code 19700, whose OK
			// result reconnects in GoogleBillingStore; if the launch fails, it reconnects
			// directly.
			if (result.hasResolution()) {
				try {
					Activity activity = (Activity) this.context;
					result.startResolutionForResult(activity, 19700);
				}
				catch (IntentSender.SendIntentException e) {
					this.client.apiClient.connect();
				}
			}
			else {
				PurchaseCentral.StoreSession session = this.client.session;
				// The unresolvable path relies on SetupTask having set the session.
				session.queryPurchases();
			}
		}
	}

	public PurchaseCentral.StoreSession session;

	public GoogleClient(final Context context) {
		final ConnectionCallbacks callbacks = new ConnectionCallbacks(this, context);
		this.callbacks = callbacks;

		final GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		optionsBuilder.requestEmail();

		final GoogleSignInOptions gso = optionsBuilder.build();

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
		FragmentActivity activity = (FragmentActivity) context;
		final FailureListener failureListener = new FailureListener(callbacks);
		// Auto-management ties connect and disconnect to the activity's lifecycle and sends
		// unresolved failures to FailureListener.
		builder.enableAutoManage(activity, 0, failureListener);
		this.apiClient = builder.addConnectionCallbacks(new ConnectionListener(callbacks)).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
	}

}
