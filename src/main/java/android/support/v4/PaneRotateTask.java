/*
 * Each tick advances the own-ad text through adIds, picks which pane shows, then reschedules the
 * refresh ten seconds later.
 */
package android.support.v4;

import android.text.Html;

final class PaneRotateTask implements Runnable {

	private AdPaneController host;

	PaneRotateTask(final AdPaneController host) {
		this.host = host;
	}

	@Override
	public void run() {
		this.host.pendingPane++;

		this.host.ownAdSwitcher.setText(Html.fromHtml(this.host.adIds[this.host.pendingPane % this.host.adIds.length]));

		// With three ids and the ad not loading: ticks 1–2 show the purchase pane, 3–5 the ad
		// pane, and 6 onward call loadAd.
		if (host.pendingPane >= host.adIds.length && !host.adView.isLoading()) {
			if (host.pendingPane < host.adIds.length * 2) {
				host.showPane(AdPaneController.Pane.PANE_AD);
			}
			else {
				host.loadAd();
			}
		}
		else {
			host.showPane(AdPaneController.Pane.PANE_PURCHASE);

		}
		host.adContainer.postDelayed(host.refreshRunnable, 10000L);
	}

}
