package android.support.v4;

import tv.syrenor.hubblaster.R;

/**
 * Passed to btw.requestDiscoverable. It shows the discover_off toast.
 */
final class cfb implements Runnable {
    private cev host;

    cfb(cev host) {
        this.host = host;
    }

    @Override
    public final void run() {
      AppHelper.showMessage(host, R.string.discover_off);
    }
}
