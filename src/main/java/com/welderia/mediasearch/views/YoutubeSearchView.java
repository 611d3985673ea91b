/*
 * Adds query fields, a search button and a linked pair of on/off switches to the list view.
 * initViews fetches saved suggestions through a ListSyncRequest, installs a VideoTransformer and a
 * SearchLoader bound to this view, and wires each query field's submit to onStringSelected. A
 * submitted query starts the search in the base class, then is written back into the fields and
 * added to their suggestions. Item actions reach the SearchListener given to setListener.
 */
package com.welderia.mediasearch.views;

import android.content.Context;
import android.support.v4.ListSyncRequest;
import android.support.v4.ListActions;
import android.support.v4.VideoTransformer;
import android.support.v4.SearchToggleListener;
import android.support.v4.ReadableMarker;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.welderia.gui.views.SelfAutoCompleteTextView;
import com.welderia.gui.views.TagSwitch;

import org.json.JSONException;

import tv.syrenor.hubblaster.R;

/**
 * The YouTube search view with its query fields and on/off switches.
 */
public class YoutubeSearchView extends ItemListView {

	private SelfAutoCompleteTextView queryField;
	private SelfAutoCompleteTextView headerQueryField;
	private TagSwitch onSwitch;
	private TagSwitch offSwitch;
	public View searchButton;
	/**
	 * One suggestion source feeds both query fields, so a suggestion added through either field
	 * goes into the same source.
	 */
	public ListSyncRequest suggestionSource;
	private SearchListener listener;
	/**
	 * Only the static setLoading and isLoading accessors touch this. Nothing else in the class
	 * reads it.
	 */
	private boolean loading;

	public YoutubeSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public YoutubeSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	private void initViews() {

		// JSON errors from fetch are dropped so the view still builds.
		suggestionSource = new ListSyncRequest("youtube", "search.json");
		try {
			suggestionSource.fetch(getContext());
		}catch (JSONException J) {
			// ignore.
		}

		// Item-transforming.
		setTransformer(new VideoTransformer());

		// Set the query-provider.
		setLoader(new SearchLoader(this));

		// text fields.
		EditText editField = findViewById(R.id.editQuery);
		// The returned view is cast to SelfAutoCompleteTextView, so the layout's editQuery must be
		// that type.
		queryField = (SelfAutoCompleteTextView) android.support.v4.AppHelper.setSubmitListener(editField, this);
		queryField.setDataSource(suggestionSource);

		// A second query field may sit in the grid's header.
		if (gridView instanceof ReadableMarker) {
			View header = gridView.getHeaderView();
			if (header != null) {
				// Re-bind.
				editField = header.findViewById(R.id.editQuery);
				headerQueryField = (SelfAutoCompleteTextView) android.support.v4.AppHelper.setSubmitListener(editField, this);
				headerQueryField.setDataSource(suggestionSource);
			}
		}

		searchButton = findViewById(R.id.btnSearch);

		// Connect the switches.
		onSwitch = findViewById(R.id.switchOn);
		offSwitch = findViewById(R.id.switchOff);
		// The switches are linked, and the toggle listener is attached, only when both are found
		// in the layout.
		if (onSwitch != null && offSwitch != null) {
			// Link each switch to the other one.
			onSwitch.linkedSwitch = offSwitch;
			offSwitch.linkedSwitch = onSwitch;
			onSwitch.setOnCheckedChangeListener(new SearchToggleListener(this));
		}

		// Whether the device is online at build time decides the switch's starting state and
		// whether the grid is enabled.
		boolean enabled = android.support.v4.AppHelper.isOnline(getContext());
		onSwitch.setCheckedInternal(enabled, false);
		gridView.setEnabled(enabled);
	}

	@Override
	public final void clear() {
		// The base class drops the adapter first, then both query fields are emptied.
		super.clear();

		queryField.setText("");
		if (headerQueryField != null) {
			headerQueryField.setText("");
		}
	}

	/**
	 * Starts the search and shows the query in the query fields.
	 *
	 * @param s The query.
	 */
	@Override
	public final void onStringSelected(String s) {

		// The search starts in the base class before the fields show the query and record it as a
		// suggestion.
		super.onStringSelected(s);

		if (queryField != null) {
			queryField.setText(s);
			queryField.addSuggestion(s);
		}
		if (headerQueryField != null) {
			headerQueryField.setText(s);
			headerQueryField.addSuggestion(s);
		}
	}

	/**
	 * Stores the listener that SearchLoader.dispatch calls; that listener is null until this is
	 * set.
	 */
	public void setListener(SearchListener listener) {
		this.listener = listener;
	}

	public SearchListener getListener() {
		return listener;
	}

	/**
	 * Static accessors read or set the loading flag of a given view.
	 */
	public static void setLoading(YoutubeSearchView view, boolean loading) {
		view.loading = loading;
	}

	public static boolean isLoading(YoutubeSearchView view) {
		return view.loading;
	}

	public static SelfAutoCompleteTextView getQueryField(YoutubeSearchView view) {
		return view.queryField;
	}

	/**
	 * Item actions reach this listener through SearchLoader.dispatch. onSwitched adds a callback
	 * for the on/off switch.
	 */
	public interface SearchListener extends ListActions.ItemActionListener {
		void onSwitched(boolean on);
	}
}
