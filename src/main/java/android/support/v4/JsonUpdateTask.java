/*
 * Carries an inventory object to the handler's thread, where PurchaseCentral applies it and
 * notifies its listeners; a null inventory clears the cache state.
 */
package android.support.v4;

import org.json.JSONObject;

final class JsonUpdateTask implements Runnable {

	private JSONObject inventory;
	private PurchaseCentral purchaseCentral;

	JsonUpdateTask(final PurchaseCentral purchaseCentral, final JSONObject json) {
		this.purchaseCentral = purchaseCentral;
		this.inventory = json;
	}

	@Override
	public final void run() {
		this.purchaseCentral.applyInventory(this.inventory);
	}

}
