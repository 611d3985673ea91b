/*
 * Starts loading the host's ad with its stored request and makes the ad pane visible.
 */
package android.support.v4;

final class AdLoadTask implements Runnable {

	private AdPaneController host;

	AdLoadTask(final AdPaneController host) {
		this.host = host;
	}

	@Override
	public final void run() {
		this.host.adView.loadAd(this.host.adRequest);
		this.host.setVisible(true);
	}

}
