/*
 * Click listener that ignores every click; ImageListAdapter uses it as its default action handler.
 */
package android.support.v4;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
