/*
 * Routes a row tap to the fake list's item click listener. The parent is null, and the tapped
 * view's id is passed as both the position and the row id.
 */
package android.support.v4;

import android.view.View;

import com.welderia.gui.views.ListViewFake;

public final class FakeListRowClickListener implements View.OnClickListener {


    private ListViewFake listView;
    public FakeListRowClickListener(final ListViewFake listViewFake) {
        this.listView = listViewFake;
    }
    public final void onClick(final View view) {
        ListViewFake.getOnItemClickListener(this.listView).onItemClick(null, view, view.getId(), view.getId());
    }

}
