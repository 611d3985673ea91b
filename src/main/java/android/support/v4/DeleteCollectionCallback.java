/*
 * Runs after the delete prompt. Choice 0 removes the entry's file from the cache folder and
 * reloads the collection view from the store. Any other choice leaves everything as it is.
 */
package android.support.v4;

import android.content.Context;

import java.io.File;

final class DeleteCollectionCallback implements IndexCallback {
	private CollectionLongClickListener parent;
	private Collection.CollectionEntry entry;

	DeleteCollectionCallback(CollectionLongClickListener parent,
			Collection.CollectionEntry entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public final void onSelect(int which) {
		if (which == 0) {
			Context context = parent.collectionView.getContext();
			String fileName = this.entry.getFileName();
			// removes the collection's file from the collections folder
			AppHelper.deleteFile(new File(
					AppHelper.getCacheDir(context, SharedOptions.VERSION), fileName));
			// Reloading makes the deleted entry drop out of the list.
			parent.collectionView.setCollection(parent.store);
		}
	}

}
