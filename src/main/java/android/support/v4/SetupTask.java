/*
 * Runs on its own thread when the store connects, after passing the rate limiter. With a known
 * user id it queries owned items and hands them to onInventoryLoaded, or hands null on any
 * failure. Without a user id it starts sign-in: it records a StoreSession on the client and, when
 * the API client is connected, launches the sign-in intent with request code 3433.
 * GoogleBillingStore.onActivityResult handles that request code.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.internal.SignInClientImpl;
import com.google.android.gms.auth.api.signin.internal.SignInHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import org.json.JSONObject;
import android.support.v4.app.FragmentActivity;

final class SetupTask implements Runnable {

	private GoogleBillingStore store;
	private Activity activity;

	SetupTask(final GoogleBillingStore store, final Activity activity) {
		this.store = store;
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.store.purchaseCentral.userId != null) {
			try {
				this.store.purchaseCentral.rateLimiter.acquire();
				final JSONObject inventory = this.store.queryInventory();
				// A null inventory from a nonzero service response is not reported, so listeners
				// are not updated in that case.
				if (inventory != null) {
					this.store.purchaseCentral.onInventoryLoaded(inventory);
				}
			}
			catch (Exception BillingException) {
				this.store.purchaseCentral.onInventoryLoaded(null);
			}
		}
		else {
			try {
				try {
					this.store.purchaseCentral.rateLimiter.acquire();
				}
				catch (RateLimiter.RateLimitException re) {
					// When limited, the auth handler runs with no bundle and returns false.
					GoogleBillingStore.handleBundle(this.store, this.activity, null);
					return;
				}

				final GoogleClient client = this.store.client;
				client.session = new PurchaseCentral.StoreSession(this.store, this.activity);

				if (client.connected) {
					final GoogleSignInApi signInApi = Auth.GoogleSignInApi;
					final GoogleApiClient apiClient = client.apiClient;
					final Intent intent = SignInHelper.getSignInIntent(apiClient.getContext(), ((SignInClientImpl) apiClient.getClient(Auth.SIGN_IN_CLIENT_KEY)).getSignInOptions());
					((FragmentActivity) this.activity).startActivityForResult(intent, 3433);
				}
				else {
					// A disconnected client ends the task quietly, leaving the session set for
					// later connection callbacks.
					throw client.new ClientException();
				}
			}
			catch (GoogleClient.ClientException ce) {
				// worst case
			}
		}
	}

}
