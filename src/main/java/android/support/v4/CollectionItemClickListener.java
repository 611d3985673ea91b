/*
 * Handles a tap on a collection row. With nothing selected, it selects the tapped entry at once.
 * With a different entry selected, it asks for confirmation first and hands the switch to
 * ReplaceCollectionTask.
 */
package android.support.v4;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.welderia.data.CollectionView;

import java.util.ArrayList;

import tv.syrenor.hubblaster.R;

public final class CollectionItemClickListener implements
		AdapterView.OnItemClickListener {
	/**
	 * Entries are read by adapter position, so this list must stay in the same order as the rows
	 * the AdapterView shows.
	 */
	private ArrayList items;
	final Collection store;
	final CollectionView collectionView;

	public CollectionItemClickListener(CollectionView cv,
			ArrayList items,
			Collection store) {

		this.collectionView = cv;
		this.items = items;
		this.store = store;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		Collection.CollectionEntry item = (Collection.CollectionEntry) this.items.get(position);

		if (CollectionView.getSelectedItem(collectionView) == null) {
			CollectionView.selectItem(collectionView, store, item);
		} else {
			// Tapping an entry in the same folder as the current selection does nothing.
			if (!CollectionView.getSelectedItem(collectionView).sameFolder(item)) {
				AppHelper.showConfirmDialog(
						(FragmentActivity) collectionView.getContext(),
						R.string.str_collection_replace,
						item.title,
						new ReplaceCollectionTask(this, item));
			}
		}
	}
}
