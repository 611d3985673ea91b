/*
 * On a long press, selects the pressed view's index with the flags false and true. It returns true
 * to consume the press only when the selection succeeds. On any exception it returns false,
 * leaving the long press unhandled.
 */
package android.support.v4;

import android.view.View;

import com.welderia.gui.views.ButtonFlipperSelect;

public final class SelectLongClickListener implements View.OnLongClickListener {


    private ButtonFlipperSelect selectView;
    public SelectLongClickListener(final ButtonFlipperSelect select) {
        this.selectView = select;
    }
    public final boolean onLongClick(final View v) {
        try {
            ButtonFlipperSelect.selectAndNotify(this.selectView, ButtonFlipperSelect.indexOfView(this.selectView, v), false, true);
            return true;
        }
        catch (Exception e) {}
        return false;
    }

}
