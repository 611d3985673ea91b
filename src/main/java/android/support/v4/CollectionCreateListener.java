/*
 * Creates a collection entry when the user enters a name. The text becomes both the entry's id and
 * its title. The entry is pushed to storage and then selected in the view.
 */
package android.support.v4;

import com.welderia.data.CollectionView;

import org.json.JSONException;
import org.json.JSONObject;

public final class CollectionCreateListener implements TextListener {
	private CollectionView view;
	private boolean createNew;

	public CollectionCreateListener(final CollectionView view, final boolean createNew) {
		this.view = view;
		this.createNew = createNew;
	}

	@Override
	public final void onTextSelected(final String value) {
		// Blank input does nothing.
		final boolean blank = StringUtils.isBlank(value);

		try {
			if (!blank) {
				final Collection collection = CollectionView.getCollection(view);
				final JSONObject json;

				// Unless createNew is set, the JSON comes from the collection's item holder when
				// there is one; otherwise a fresh object is used.
				if (!this.createNew && collection.itemHolder != null) {
					json = collection.itemHolder.getJson();
				} else {
					json = new JSONObject();
				}

				json.put("id", value);
				json.put("title", value);
				final Collection.CollectionEntry entry = collection.new CollectionEntry(value, value, null);
				entry.json = json;
				// Flagged as loaded by hand, because push refuses entries that were never fetched.
				entry.loaded = true;
				entry.push(view.getContext());
				CollectionView.selectItem(view, CollectionView.getCollection(view), entry);
			}
		} catch (final JSONException ignored) {
			/**/
		}
	}
}
