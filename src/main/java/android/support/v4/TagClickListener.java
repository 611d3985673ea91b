/*
 * Forwards a click to the TagActionCallback with the view's String tag and longClick false; views
 * without a tag are ignored.
 */
package android.support.v4;

import android.view.View;

public final class TagClickListener implements View.OnClickListener {
    private TagActionCallback callback;

    public TagClickListener(TagActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        String tag = (String)v.getTag();

        if (tag != null) {
            this.callback.onTagClicked(tag, false);
        }
    }
}
