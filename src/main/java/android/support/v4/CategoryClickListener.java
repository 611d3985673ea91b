/*
 * Passes the clicked category view's tag to the fragment's onTextSelected.
 */
package android.support.v4;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {
    private GridCaleidoFragment fragment;

    CategoryClickListener(GridCaleidoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The tag set by addCategory must be a String or this cast throws.
        fragment.onTextSelected((String) view.getTag());
    }
}
