/*
 * Receives the key typed into the dialog opened by CategoryAskLongClickListener, stores it as the
 * category key of that listener's CaleidoView and then rebuilds the categories with the listener's
 * category data and click handler.
 */
package android.support.v4;

import com.welderia.widgets.views.CaleidoView;

final class CategoryAskCallback implements TextListener {
    private CategoryAskLongClickListener owner;

    CategoryAskCallback(CategoryAskLongClickListener categoryAskLongClickListener) {
        this.owner = categoryAskLongClickListener;
    }

    @Override
    public final void onTextSelected(String categoryKey) {
        CaleidoView.setCategoryKey(this.owner.view, categoryKey);
        // Runs after the key is set on the view.
        CaleidoView.addCategories(this.owner.view, this.owner.categories, this.owner.listener);
    }
}
