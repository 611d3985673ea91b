package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import android.support.v4.app.FragmentActivity;

public final class GoogleClient {

	public ConnectionCallbacks callbacks;

	public vt apiClient;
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

		public final void onConnected(final Bundle bundle) {
			this.client.connected = true;
			if (bundle != null) {
				final String email = bundle.getString("email");
				PurchaseCentral.StoreSession session = this.client.session;
				if (session != null) {
					GoogleBillingStore.handleBundle(session.store, session.activity, bundle);
				}
			}
		}

		public final void onConnectionFailed(final vk result) {

			if (result.a()) {
				try {
					Activity activity = (Activity) this.context;
					if (result.a()) {
						activity.startIntentSenderForResult(result.d.getIntentSender(), 19701 - 1, null, 0, 0, 0);
					}
				}
				catch (IntentSender.SendIntentException e) {
					this.client.apiClient.e();
				}
			}
			else {
				PurchaseCentral.StoreSession session = this.client.session;
				final int errorCode = result.c;
				session.queryPurchases();
			}
		}
	}

	public PurchaseCentral.StoreSession session;

	public GoogleClient(final Context context) {
		final ConnectionCallbacks callbacks = new ConnectionCallbacks(this, context);
		this.callbacks = callbacks;

		final GoogleSignInOptions.a b = new GoogleSignInOptions.a(GoogleSignInOptions.c);
		b.a.add(GoogleSignInOptions.a);

		final GoogleSignInOptions gso = b.b();

		vt.a builder = new vt.a(context);
		FragmentActivity activity = (FragmentActivity) context;
		final FailureListener callback = new FailureListener(callbacks);
		final aba resolution = new aba(activity);
		AppHelper.checkArgument(true, "clientId must be non-negative");
		builder.c = 0;
		builder.d = callback;
		builder.b_3 = resolution;
		this.apiClient = builder.a(new ConnectionListener(callbacks)).a(tq.b, gso).b();
	}

}
