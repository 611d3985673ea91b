/*
 * Forwards a long press to the TagActionCallback with the view's String tag and longClick true. It
 * consumes the event only when a tag is present, and returns false for untagged views.
 */
package android.support.v4;

import android.view.View;

public final class TagLongClickListener implements View.OnLongClickListener {
    private TagActionCallback callback;

    public TagLongClickListener(TagActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onLongClick(View v) {
        String tag = (String)v.getTag();
        boolean handled = false;

        if (tag != null) {
            this.callback.onTagClicked(tag, true);
            handled = true;
        }

        return handled;
    }
}
