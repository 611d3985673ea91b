/*
 * Implements the store provider on the platform in-app billing service and Google sign-in. init
 * binds the billing service once and builds the sign-in client. connect and startPurchase each run
 * their work on a new thread (SetupTask, BuyTask). Results come back through onActivityResult: the
 * sign-in code turns an account into an id bundle for handleAuthBundle, and the buy code checks
 * the returned developer payload before recording the purchase on PurchaseCentral. The service
 * field, written by BillingServiceConnection, is shared with those threads and checked for null
 * before each call.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHelper;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleBillingStore implements PurchaseCentral.StoreProvider {

	static {
		// Loading this class registers one instance as PurchaseCentral's global store.
		PurchaseCentral.setStore(new GoogleBillingStore());
	}

	pn service;
	String packageName;
	PurchaseCentral purchaseCentral;
	GoogleClient client;
	/**
	 * Guards init so that binding and client setup happen once until disconnect clears the flag.
	 */
	private boolean bound = false;

	public static final class BillingException extends Exception {

		private static final long serialVersionUID = 1L;

		public BillingException(final String message) {
			super(message);
		}
	}

	private ServiceConnection connection = new BillingServiceConnection(this);

	/**
	 * Builds a JSON object that maps the md5-encoded id of each owned in-app item to true, for
	 * example {md5("a"): true}. It returns null when the service reports a nonzero response code
	 * and wraps any service or bundle error as BillingException.
	 */
	final JSONObject queryInventory() throws BillingException {
		JSONObject inventory = null;
		if (this.service == null) {
			throw new BillingException("No service listening");
		}
		try {
			final Bundle bundle = this.service.a(3, this.packageName, "inapp", null);
			if (bundle.getInt("RESPONSE_CODE") == 0) {
				final ArrayList<String> productIds = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				final ArrayList<String> purchases = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

				inventory = new JSONObject();

				// The loop counts over the purchase data list but reads ids from the item list at
				// the same index, so both lists are expected to line up.
				for (int i = 0; i < purchases.size(); ++i) {
					final String id = productIds.get(i);
					try {
						inventory.put(PurchaseCentral.encode(id), true);
					}
					catch (JSONException json) {
					}
				}
			}
		}
		catch (Exception ex) {
			throw new BillingException(ex.getMessage());
		}

		return inventory;
	}

	/**
	 * Returns true when the bundle's id logs in with a saved cache. It also returns true when
	 * login misses but an id was given; in that case connect runs again, and SetupTask, which now
	 * has a user id, queries inventory. A null bundle returns false and does nothing.
	 */
	private boolean handleAuthBundle(final Activity activity, final Bundle result) {
		boolean ret = false;
		if (result != null) {
			final String userId = result.getString("id");
			if (this.purchaseCentral.login(userId)) {
				ret = true;
			}
			else if (userId != null) {
				this.connect(activity);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Static entry used by the GoogleClient callbacks, StoreSession and SetupTask to reach the
	 * private auth handler.
	 */
	public static boolean handleBundle(final GoogleBillingStore store, final Activity activity, final Bundle result) {
		return store.handleAuthBundle(activity, result);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Codes 3433, 19700 and 19701 belong to sign-in and 9783 to purchases; any other request
		// code is ignored.
		switch (requestCode) {
		case 3433:
		case 19700:
		case 19701: {
			final GoogleClient client = this.client;
			// A resolved connection error (19700 with RESULT_OK) only reconnects the API client;
			// 19701 and a cancelled 19700 end at the break below.
			if (requestCode == 19700 && resultCode == Activity.RESULT_OK) {
				client.apiClient.connect();
				break;
			}
			if (requestCode == 3433) {
				final GoogleSignInApi signInApi = Auth.GoogleSignInApi;
				// A successful sign-in becomes an id, token, name and email bundle. It is passed
				// to the connected callback, which hands it to handleAuthBundle.
				final GoogleSignInResult signInResult = SignInHelper.getSignInResultFromIntent(data);
				if (signInResult.getStatus().isSuccess()) {
					final GoogleSignInAccount account = signInResult.getSignInAccount();
					final Bundle bundle = new Bundle();
					bundle.putString("id", account.getId());
					bundle.putString("idtoken", account.getIdToken());
					bundle.putString("name", account.getDisplayName());
					bundle.putString("email", account.getEmail());
					client.callbacks.onConnected(bundle);
					break;
				}
				// A failed sign-in is wrapped as a ConnectionResult, so the failure path can try
				// its resolution or fall back to the session query.
				client.callbacks.onConnectionFailed(new ConnectionResult(signInResult.getStatus().getStatusCode(), signInResult.getStatus().getResolution(), signInResult.getStatus().getStatusMessage()));
			}
			break;
		}

		case 9783:
			// A purchase result without data is dropped.
			if (data != null) {
				final int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				final String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

				if (resultCode == Activity.RESULT_OK) {
					// TODO: validate signature
					JSONObject purchaseJson = null;
					try {
						purchaseJson = new JSONObject(purchaseData);
					}
					catch (JSONException e) {
						// Unparseable purchase data goes to recordPurchase with no product.
						this.purchaseCentral.recordPurchase(null);
						break;
					}

					try {
						final String developerPayload = purchaseJson.getString("developerPayload");
						final String itemId = purchaseJson.getString("productId");
						// Recomputes the payload BuyTask sent, md5(md5(productId) + userId); for
						// product "x" and user "u" that is md5(md5("x") + "u"). Only a match
						// records the item, and a mismatch or a missing field records nothing.
						final String chainedId = StringUtils.md5(StringUtils.md5(itemId) + this.purchaseCentral.userId);
						if (chainedId.equals(developerPayload)) {
							this.purchaseCentral.recordPurchase(itemId);
						}
					}
					catch (JSONException jse2) {
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public final void connect(final Activity activity) {
		final SetupTask task = new SetupTask(this, activity);
		new Thread(task).start();
	}

	@Override
	public final void init(final Activity activity, final PurchaseCentral central) {
		if (!this.bound) {
			this.purchaseCentral = central;
			this.client = new GoogleClient(activity);

			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			// If binding fails, the static flag marks the store unavailable for every
			// PurchaseCentral, and the message is kept for PurchaseItem to show.
			if (!activity.bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE)) {
				PurchaseCentral.storeUnavailable = true;
				this.purchaseCentral.errorMessage = "Google Applications not installed!";
			}

			this.packageName = activity.getPackageName();
			this.bound = true;
		}
	}

	@Override
	public final boolean startPurchase(final Activity activity, final PurchaseCentral.StoreProvider.PurchaseItemListener itemListener) {
		// The purchase runs on its own thread; its outcome arrives later through onActivityResult
		// or recordPurchase, not through this return value.
		final BuyTask buyTask = new BuyTask(this, activity, itemListener);

		try {
			new Thread(buyTask).start();
		}
		catch (Exception ex) {
			return false;
		}
		return false;
	}

	@Override
	public final void disconnect(final Activity activity) {
		// Unbinds only when a service handle is present.
		if (this.service != null) {
			try {
				activity.unbindService(this.connection);
			}
			catch (IllegalArgumentException iee) {
				// already released service
			}
		}

		if (this.client.apiClient != null) {
			this.client.apiClient.disconnect();
		}

		// Dropping the API client and clearing bound lets a later init rebuild both.
		this.client.apiClient = null;
		this.bound = false;
	}

}
