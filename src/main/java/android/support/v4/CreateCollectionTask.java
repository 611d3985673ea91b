/*
 * Confirmed action from NewCollectionListener: saves the selected entry with push, then opens the
 * new-collection dialog with its flag set to true.
 */
package android.support.v4;

import com.welderia.data.CollectionView;

final class CreateCollectionTask implements Runnable {
	private NewCollectionListener listener;
	private Collection.CollectionEntry currentEntry;

	CreateCollectionTask(NewCollectionListener listener, Collection.CollectionEntry currentEntry) {
		this.listener = listener;
		this.currentEntry = currentEntry;
	}

	@Override
	public final void run() {
		try {
			// A failed save is ignored, and the dialog still opens.
			currentEntry.push(listener.collectionView.getContext());
		} catch (Throwable t2) {
		}

		CollectionView.showNewCollectionDialog(listener.collectionView, true);
	}

}
