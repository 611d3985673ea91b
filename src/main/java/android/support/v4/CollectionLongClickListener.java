/*
 * Long-pressing a collection row asks for confirmation before deleting that entry. The delete
 * itself runs in DeleteCollectionCallback, which reaches back through this listener for the view
 * and the store.
 */
package android.support.v4;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.welderia.data.CollectionView;

import java.util.ArrayList;

import tv.syrenor.hubblaster.R;

public final class CollectionLongClickListener implements
	AdapterView.OnItemLongClickListener {
	private ArrayList items;
	final Collection store;
	final CollectionView collectionView;
	public CollectionLongClickListener(CollectionView cv,
		ArrayList items,
		Collection store) {

		this.collectionView = cv;
		this.items = items;
		this.store = store;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		Collection.CollectionEntry entry = (Collection.CollectionEntry) this.items.get(position);

		AppHelper.showConfirmDialog((FragmentActivity) collectionView.getContext(), R.string.str_collection_delete, entry.title,
			new DeleteCollectionCallback(this, entry));

		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}

}
