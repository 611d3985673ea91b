/*
 * On a tap, selects the tapped view's index in the flipper select with the flags true and false.
 */
package android.support.v4;

import android.view.View;

import com.welderia.gui.views.ButtonFlipperSelect;

public final class SelectClickListener implements View.OnClickListener {

    private ButtonFlipperSelect selectView;
    public SelectClickListener(final ButtonFlipperSelect select) {
        this.selectView = select;
    }
    public final void onClick(final View v) {
        // Any exception from the index lookup or the selection is caught, and the tap is ignored.
        try {
            ButtonFlipperSelect.selectAndNotify(this.selectView, ButtonFlipperSelect.indexOfView(this.selectView, v), true, false);
        }
        catch (Exception e) {}
    }

}
