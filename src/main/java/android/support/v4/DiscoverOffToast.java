/*
 * A Runnable that shows the discover-off message on the host activity whenever it is run.
 */
package android.support.v4;

import tv.syrenor.hubblaster.R;

final class DiscoverOffToast implements Runnable {
    private ServerActivity host;

    DiscoverOffToast(ServerActivity host) {
        this.host = host;
    }

    @Override
    public final void run() {
      AppHelper.showMessage(host, R.string.discover_off);
    }
}
