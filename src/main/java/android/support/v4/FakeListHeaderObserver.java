/*
 * Rebuilds the fake list's header rows from the adapter each time its data changes. Each rebuilt
 * row gets the captured click listener.
 */
package android.support.v4;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ArrayAdapter;

import com.welderia.gui.views.ListViewFake;

public final class FakeListHeaderObserver extends DataSetObserver {


    private ArrayAdapter adapter;
    private ListViewFake listView;
    private View.OnClickListener listener;
    public FakeListHeaderObserver(final ListViewFake listView, final ArrayAdapter adapter, final View.OnClickListener listener) {
        this.listView = listView;
        this.adapter = adapter;
        this.listener = listener;
    }
    public final void onChanged() {
        super.onChanged();
        // Removing every header view before addItems keeps old rows from staying next to the
        // rebuilt ones.
        ListViewFake.getHeaderContainer(this.listView).removeAllViews();
        ListViewFake.addItems(ListViewFake.getHeaderContainer(this.listView), this.adapter, this.listener);
    }

}
