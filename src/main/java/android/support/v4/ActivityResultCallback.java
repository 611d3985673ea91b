/*
 * Turns a purchase outcome into the hosting purchase screen's activity result, runs the screen's
 * own finish hook, then closes the screen.
 */
package android.support.v4;

import android.app.Activity;

final class ActivityResultCallback implements SimplePurchaseItem.ResultListener {

	private PurchaseActivity activity;

	ActivityResultCallback(final PurchaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(final boolean result) {
		activity.setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		activity.onFinished();
		activity.finish();
	}

}
