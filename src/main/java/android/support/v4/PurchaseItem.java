/*
 * A check that passes when the user owns a product. onStart creates a PurchaseCentral and
 * registers for its ownership callbacks. check asks PurchaseCentral for an answer, or shows a
 * retry prompt when there is neither a cache nor an unavailable-store flag. The first "not owned"
 * answer starts a purchase or shows why it cannot; a later one reports failure. Owning the item
 * reports success to the listener and the check, then shuts the store down.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import tv.syrenor.hubblaster.R;

public final class PurchaseItem extends Check implements PurchaseCentral.StoreProvider.PurchaseItemListener {

	private final String productId;

	private SimplePurchaseItem.ResultListener listener;

	PurchaseCentral purchaseCentral;

	private Activity activity;

	/**
	 * Counts purchase attempts; after one attempt, a further negative answer ends the check.
	 */
	private int retryCount = 0;

	public PurchaseItem(final String productId, final SimplePurchaseItem.ResultListener listener) {
		this.productId = productId;
		this.listener = listener;
	}

	/**
	 * Clearing activity makes a second call do nothing, so the store shuts down only once.
	 */
	private void releaseActivity() {
		if (this.activity != null) {
			this.reportResult(true);
			PurchaseCentral.shutdown(this.activity);
			this.activity = null;
		}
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
		boolean ret;
		try {
			ret = false;
			// Either flag means purchase can answer right away; a missing store also counts as a
			// passed check.
			if (InventoryCache.hasCache() || PurchaseCentral.storeUnavailable) {
				this.purchaseCentral.purchase((Activity) context);
				ret = true;
			}
			else {
				// Otherwise the user sees an error whose button runs a task that retries the
				// purchase.
				this.showError(R.string.str_check_playstore_buy, R.string.str_check_go, new PurchaseRetryTask(this, context));
			}
		}
		catch (PurchaseCentral.NoStoreException ns) {
			ret = true;
		}
		return ret;
	}

	@Override
	public final String getEncodedId() {
		// Must match the keys PurchaseCentral.encode puts in the inventory.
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
	public final void onDestroy(final Context context) {
		super.onDestroy(context);
		PurchaseCentral.shutdown((Activity) context);
	}

	@Override
	public final void onPurchaseChecked(final boolean purchased) {
		// Jeje! rey de la casa
		if (purchased) {
			this.listener.onResult(purchased);
			this.reportResult(true);
			this.releaseActivity();
		}
		// Si aun no lo hemos comprobado una vez, lo compramos ahora
		else if (this.retryCount == 0) {
			final PurchaseCentral central = this.purchaseCentral;
			final Activity activity = this.activity;
			String message;
			if (PurchaseCentral.store != null) {
				if (!PurchaseCentral.storeUnavailable) {
					PurchaseCentral.store.startPurchase(activity, this);
				}
				else {
					message = central.errorMessage;
					AppHelper.showMessage(activity, message == null ? "Service not available" : message);
				}
			}
			else {
				message = "Select your favourite app-store in preferences.";
				AppHelper.showMessage(activity, message == null ? "Service not available" : message);
			}
			// Incremented even when only a message was shown, so the next negative answer fails
			// the check.
			this.retryCount++;
		}
		else {
			this.reportResult(false);
			this.releaseActivity();
		}
	}

}
