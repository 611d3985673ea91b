/*
 * Base for screens gated on a purchase. It registers one purchase check for the product, clears
 * the cached inventory on create so ownership is rechecked, and leaves onFinished to subclasses.
 */
package android.support.v4;

import android.os.Bundle;

public abstract class PurchaseActivity extends CheckActivity {

	public PurchaseActivity(final int layoutResource, final int titleResource, final String productID) {
		super(layoutResource, titleResource, null);
		this.addCheck(new PurchaseItem(productID, new ActivityResultCallback(this)));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InventoryCache.clearCache(this);
	}

	public abstract void onFinished();

}
