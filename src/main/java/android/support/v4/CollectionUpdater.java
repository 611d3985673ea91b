/*
 * A Runnable that builds the view's Collection from its name, path and data-provider view id. It
 * sets nothing when the name is blank.
 */
package android.support.v4;

import android.app.Activity;
import android.view.View;

import com.welderia.data.CollectionView;

public final class CollectionUpdater implements Runnable {

	private CollectionView view;

	public CollectionUpdater(final CollectionView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		final CollectionView target = this.view;
		final String collectionName = CollectionView.getCollectionName(this.view);
		final String collectionPath = CollectionView.getCollectionPath(this.view);
		final int dataProvider = CollectionView.getDataProvider(this.view);

		if (!StringUtils.isBlank(collectionName)) {
			Collection.JsonItem itemHolder = null;

			// An id of 0 means no provider. Any other id is looked up in the view's Activity,
			// which must be an Activity context.
			if (dataProvider != 0) {
				final View view = ((Activity) target.getContext()).findViewById(dataProvider);

				// The found view becomes the item holder only if it implements JsonItem; otherwise
				// the holder stays null.
				if (view != null && view instanceof Collection.JsonItem) {
					itemHolder = (Collection.JsonItem) view;
				}
			}

			target.setCollection(new Collection(collectionName, collectionPath, itemHolder));
		}
	}
}
