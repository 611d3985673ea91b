package com.welderia.mediasearch.frags;

import android.content.Context;
import android.support.v4.ViewInflaterFragment;
import android.support.v4.ImageListAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.welderia.mediasearch.views.YoutubeSearchView;

public class YoutubeSearch extends ViewInflaterFragment {

	public YoutubeSearchView view;

	public YoutubeSearch() {
		// Required empty public constructor.
	}

	@Override
	public final View createView(Context context, AttributeSet attr) {
		view = new YoutubeSearchView(context, attr);
		return view;
	}

	@Override
	public final void showStep(int stepIndex) {
		super.showStep(stepIndex);
	}

	/**
	 * view is set only in createView(Context, AttributeSet), so these setters must not be called
	 * before the view has been created.
	 */
	public final void setViewUpdateListener(ImageListAdapter.ItemCallbacks callbacks) {
		view.setOnViewUpdateListener(callbacks);
	}

	public final void setSearchListener(YoutubeSearchView.SearchListener listener) {
		view.setListener(listener);
	}

	@Override
	public final boolean handleBack() {
		// Returns true only when results were showing. It then clears them, along with the query
		// fields in YoutubeSearchView.
		boolean itemsOn = !view.isAdapterEmpty();
		if (itemsOn) {
			view.clear();
		}

		return itemsOn;
	}

	@Override
	public void onStop() {
		super.onStop();

		view.suggestionSource.push(getContext());
	}
}
