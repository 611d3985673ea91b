/*
 * Sets the tag switch's tag visibility to match its checked state at the moment the task runs.
 */
package android.support.v4;

import com.welderia.gui.views.TagSwitch;

public final class SwitchSyncTask implements Runnable {

    private TagSwitch switchView;

    public SwitchSyncTask(TagSwitch ts) {
        switchView = ts;
    }

    @Override
    public final void run() {
        TagSwitch.syncTagVisibility(switchView, switchView.isChecked());
    }
}
