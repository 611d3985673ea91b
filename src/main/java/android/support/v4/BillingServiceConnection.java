/*
 * Keeps the billing store's service handle in step with the bound service: it is set when the
 * binder connects and cleared to null on disconnect, and callers check for null before using it.
 */
package android.support.v4;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BillingServiceConnection implements ServiceConnection {

	private GoogleBillingStore store;

	BillingServiceConnection(final GoogleBillingStore store) {
		this.store = store;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		this.store.service = pn.a.a(service);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.store.service = null;
	}

}
