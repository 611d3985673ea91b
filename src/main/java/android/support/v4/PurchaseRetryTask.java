/*
 * Runs from the error prompt's button: returns the item to its first page and asks PurchaseCentral
 * again, ignoring a missing store.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;

import tv.syrenor.hubblaster.R;

final class PurchaseRetryTask implements Runnable {

	private Context activity;
	private PurchaseItem item;

	PurchaseRetryTask(final PurchaseItem item, final Context context) {
		this.item = item;
		this.activity = context;
	}

	@Override
	public final void run() {
		this.item.showPage(0);
		try {
			this.item.purchaseCentral.purchase((Activity) this.activity);
		}
		catch (PurchaseCentral.NoStoreException ignore) {
			// a la calle
		}
	}

}
