/*
 * Sets the switch to the opposite of the captured flag. It passes false as the second argument to
 * setCheckedInternal.
 */
package android.support.v4;

import com.welderia.gui.views.TagSwitch;

public final class SwitchToggleTask implements Runnable {

    private boolean checked;
    private TagSwitch switchView;

    public SwitchToggleTask(final TagSwitch ts, final boolean checked) {
        this.switchView = ts;
        this.checked = checked;
    }

    public final void run() {
        // A captured true sets the switch unchecked.
        this.switchView.setCheckedInternal(!this.checked, false);
    }

}
