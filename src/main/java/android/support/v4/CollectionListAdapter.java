/*
 * Builds each collection row from a two-line layout. The base ArrayAdapter fills text1, then the
 * entry's subtitle goes into text2. text1 is tinted with the selected color when the entry shares
 * a folder with the current selection, and with the normal color otherwise.
 */
package android.support.v4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welderia.data.CollectionView;

import java.util.ArrayList;
import java.util.List;

public final class CollectionListAdapter extends ArrayAdapter<Collection.CollectionEntry> {

	private CollectionView collectionView;
	/**
	 * Read by position in getView, so it must line up index for index with the objects list passed
	 * to the super constructor.
	 */
	private ArrayList items;

	public CollectionListAdapter(CollectionView cv,
		Context context,
		int textViewResourceId,
		List objects,
		ArrayList items) {
		super(
			context,
			textViewResourceId,
			android.R.id.text1,
			objects);

		this.collectionView = cv;
		this.items = items;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Inflates or reuses the row and fills text1 from the matching element of objects, because
		// text1 is the field id given to the super constructor.
		View view = super.getView(position, convertView, parent);

		final Collection.CollectionEntry next = (Collection.CollectionEntry) this.items
			.get(position);

		((TextView) view.findViewById(android.R.id.text2)).setText(next.subtitle);
		((TextView) view.findViewById(android.R.id.text1)).setTextColor(
			next.sameFolder(
				CollectionView.getSelectedItem(collectionView)
			) ? CollectionView.getColorSelected(collectionView)
				: CollectionView.getColorNormal(collectionView)
		);

		return view;
	}

}
