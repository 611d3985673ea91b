package com.welderia.mediasearch.views;

import android.content.Context;
import android.support.v4.bvy;
import android.support.v4.bxy;
import android.support.v4.bye;
import android.support.v4.bzu;
import android.support.v4.bzw;
import android.support.v4.cea;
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
	public bvy suggestionSource;
	private SearchListener listener;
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

		// A JSON failure while loading suggestions is ignored, and the source keeps its
		// constructed state.
		suggestionSource = new bvy("youtube", "search.json");
		try {
			suggestionSource.a(getContext());
		}catch (JSONException J) {
			// ignore.
		}

		// Item-transforming.
		setTransformer(new bzu());

		// Set the query-provider.
		setListener(new SearchLoader(this));

		// text fields.
		EditText editField = (EditText) findViewById(R.id.editQuery);
		queryField = (SelfAutoCompleteTextView) android.support.v4.b.a(editField, (bxy) this);
		queryField.setDataSource(suggestionSource);

		// A second query field may sit in the grid's header.
		if (gridView instanceof cea) {
			View header = gridView.getHeaderView();
			if (header != null) {
				// Re-bind.
				editField = (EditText) header.findViewById(R.id.editQuery);
				headerQueryField = (SelfAutoCompleteTextView) android.support.v4.b.a(editField, (bxy) this);
				headerQueryField.setDataSource(suggestionSource);
			}
		}

		// Connect the switches.
		onSwitch = (TagSwitch) findViewById(R.id.switchOn);
		offSwitch = (TagSwitch) findViewById(R.id.switchOff);
		// The switches are linked and listened to only when both exist.
		if (onSwitch != null && offSwitch != null) {
			// Link each switch to the other one.
			onSwitch.linkedSwitch = offSwitch;
			offSwitch.linkedSwitch = onSwitch;
			onSwitch.setOnCheckedChangeListener(new bzw(this));
		}

		boolean enabled = android.support.v4.b.g(getContext());
		// onSwitch is used outside the check above, so the layout must provide switchOn.
		onSwitch.setCheckedInternal(enabled, false);
		gridView.setEnabled(enabled);
	}

	@Override
	public final void clear() {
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
	public final void a(String s) {

		// The search starts first. Then the query text and suggestion go into each field.
		super.a(s);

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
	 * This overloads ItemListView.setListener(SearchLoader). It stores the listener that
	 * SearchLoader.dispatch calls, and that listener is null until this is set.
	 */
	public void setListener(SearchListener listener) {
		this.listener = listener;
	}

	public SearchListener getListener() {
		return listener;
	}

	public interface SearchListener extends bye.c {
		void onSwitched(boolean on);
	}
}
