/*
 * Confirmed switch from CollectionItemClickListener: makes the tapped entry the selected one,
 * using the listener's view and store.
 */
package android.support.v4;

import com.welderia.data.CollectionView;

final class ReplaceCollectionTask implements Runnable {
	private CollectionItemClickListener listener;
	private Collection.CollectionEntry item;

	ReplaceCollectionTask(CollectionItemClickListener listener,
			Collection.CollectionEntry item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public final void run() {
		CollectionView.selectItem(listener.collectionView, listener.store, item);
	}

}
