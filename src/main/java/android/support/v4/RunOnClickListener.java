/*
 * Runs the given action on each click; CheckActivity.showError installs it on the page button.
 */
package android.support.v4;

import android.view.View;

final class RunOnClickListener implements View.OnClickListener {
    private Runnable action;

    RunOnClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.run();
    }
}
