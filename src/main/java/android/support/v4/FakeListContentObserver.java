/*
 * When the adapter's data changes, adds the adapter's items to the fake list's content layout.
 * Each item gets the captured click listener.
 */
package android.support.v4;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ArrayAdapter;

import com.welderia.gui.views.ListViewFake;

public final class FakeListContentObserver extends DataSetObserver {


    private ArrayAdapter adapter;
    private ListViewFake listView;
    private View.OnClickListener listener;
    public FakeListContentObserver(final ListViewFake listView, final ArrayAdapter adapter, final View.OnClickListener listener) {
        this.listView = listView;
        this.adapter = adapter;
        this.listener = listener;
    }
    public final void onChanged() {
        super.onChanged();
        // The content layout's current children stay in place; addItems receives the layout as it
        // is.
        ListViewFake.addItems(ListViewFake.getContentLayout(this.listView), this.adapter, this.listener);
    }

}
