/*
 * A check that reports a product's ownership to a ResultListener without ever buying it. check
 * always passes and sends false to the listener right away. The real answer arrives later through
 * onPurchaseChecked, once PurchaseCentral has inventory, and the store is then shut down.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class SimplePurchaseItem extends Check implements PurchaseCentral.StoreProvider.PurchaseItemListener {

	private final String productId;

	private final ResultListener listener;

	private PurchaseCentral purchaseCentral;

	private Activity activity;

	public interface ResultListener {
		void onResult(final boolean result);
	}

	public SimplePurchaseItem(final String productId, final ResultListener listener) {
		this.productId = productId;
		this.listener = listener;
	}

	@Override
	public final String getProductId() {
		return this.productId;
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		PurchaseCentral.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final boolean check(final Context context) {
		try {
			if (false) {
				throw new PurchaseCentral.NoStoreException();
			}
			if (this.listener != null) {
				this.listener.onResult(false);
			}
		}
		catch (PurchaseCentral.NoStoreException ignore) {
		}

		return true;
	}

	@Override
	public final String getEncodedId() {
		return StringUtils.md5(this.productId);
	}

	@Override
	public final void onStart(final Context context) {
		super.onStart(context);
		this.purchaseCentral = new PurchaseCentral((Activity) context);
		this.purchaseCentral.addListener(this);
		this.activity = (Activity) context;
	}

	@Override
	public final void onPurchaseChecked(final boolean result) {
		// Every answer, owned or not, is passed on and the check is reported as passed.
		this.listener.onResult(result);
		this.reportResult(true);

		// Clearing activity makes the store shut down only on the first answer.
		if (this.activity != null) {
			PurchaseCentral.shutdown(this.activity);
			this.activity = null;
		}
	}

	@Override
	public final void onDestroy(final Context context) {
		super.onDestroy(context);
		// Shuts the store down again on destroy; GoogleBillingStore.disconnect catches the error
		// from an already released binding.
		PurchaseCentral.shutdown((Activity) context);
	}

}
