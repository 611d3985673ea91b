/*
 * Click handler for the new-collection button. With no selection it opens the new-collection
 * dialog straight away with flag false. With a selection it asks first, then lets
 * CreateCollectionTask save that entry before opening the dialog.
 */
package android.support.v4;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welderia.data.CollectionView;

import tv.syrenor.hubblaster.R;

public final class NewCollectionListener implements View.OnClickListener {
	final CollectionView collectionView;

	public NewCollectionListener(CollectionView cv) {
		this.collectionView = cv;
	}

	@Override
	public final void onClick(View v) {

		final Collection.CollectionEntry currentEntry = CollectionView.getSelectedItem(collectionView);

		if (currentEntry == null) {
			CollectionView.showNewCollectionDialog(collectionView, false);
		} else {
			// The task runs only if the user confirms.
			AppHelper.showConfirmDialog((FragmentActivity) collectionView.getContext(), R.string.str_collection_new,
					currentEntry.title, new CreateCollectionTask(this, currentEntry));
		}

	}
}
