/*
 * Long-press handler that asks the user for a category key in an input dialog. The answer comes
 * back later through CategoryAskCallback, which reads this object's view, categories and click
 * listener.
 */
package android.support.v4;

import android.view.View;

import com.welderia.widgets.views.CaleidoView;

import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public final class CategoryAskLongClickListener implements View.OnLongClickListener {
    /**
     * Package-visible so CategoryAskCallback can read them when the dialog returns text.
     */
    final JSONObject categories;
    final View.OnClickListener listener;
    final CaleidoView view;

    public CategoryAskLongClickListener(CaleidoView caleidoView, JSONObject categories, View.OnClickListener listener) {
        this.view = caleidoView;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returns at once and consumes the long press; the dialog's answer is handled later by the
        // callback, not here.
        AppHelper.showInputDialog(this.view.getContext(), R.string.str_caleido_categoryask, R.string.str_caleido_categoryhint, new CategoryAskCallback(this));
        return true;
    }
}
