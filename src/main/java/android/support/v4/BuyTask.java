/*
 * Runs one purchase request off the calling thread. It asks the bound billing service for a buy
 * intent and launches it with request code 9783, which GoogleBillingStore.onActivityResult later
 * matches. Any failure, including a missing service, ends in recordPurchase with no product.
 */
package android.support.v4;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

final class BuyTask implements Runnable {

	private GoogleBillingStore store;
	private Activity activity;
	private PurchaseCentral.StoreProvider.PurchaseItemListener item;

	BuyTask(final GoogleBillingStore store, final Activity activity, final PurchaseCentral.StoreProvider.PurchaseItemListener itemListener) {
		this.store = store;
		this.activity = activity;
		this.item = itemListener;
	}

	@Override
	public final void run() {
		try {
			if (this.store.service == null) {
				throw new GoogleBillingStore.BillingException("No service listening");
			}
			try {
				// The developer payload is the md5 of the item's encoded id joined with the
				// current user id; onActivityResult recomputes this same chain before it accepts
				// the purchase.
				final Bundle bundle = this.store.service.a(3, this.store.packageName, this.item.getProductId(), "inapp", StringUtils.md5(this.item.getEncodedId() + this.store.purchaseCentral.userId));
				if (bundle.getInt("RESPONSE_CODE") == 0) {
					final PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
					this.activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 9783, new Intent(), 0, 0, 0);
				}
			}
			catch (Exception ex) {
				throw new GoogleBillingStore.BillingException(ex.getMessage());
			}
		}
		catch (GoogleBillingStore.BillingException ex2) {
			ex2.getMessage();
			store.purchaseCentral.recordPurchase(null);
		}
	}

}
