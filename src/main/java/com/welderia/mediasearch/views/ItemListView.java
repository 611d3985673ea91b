/*
 * Shows search results in a grid inside a FrameLayout. A submitted string (onStringSelected)
 * becomes a SearchQuery, and SearchLoader.startSearch sends it to the shared YoutubeSearcher.
 * Results come back through onSearchResult: page 0 builds a fresh ImageListAdapter with the layout
 * chosen by displayFlags, and later pages go into that adapter. When scrolling stops near the
 * bottom, query.page is raised and the next page is requested; loadingMore and exhausted keep
 * repeated requests from starting. Item actions run from the adapter to onItemAction, then to the
 * loader, then to the search view's listener, so setLoader must be called before any query or item
 * action.
 */
package com.welderia.mediasearch.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.ImageListControl;
import android.support.v4.StringCallback;
import android.support.v4.FontCache;
import android.support.v4.ListActions;
import android.support.v4.SearchResultListener;
import android.support.v4.YoutubeSearcher;
import android.support.v4.ItemListClickListener;
import android.support.v4.BackgroundImageCallback;
import android.support.v4.SnippetTransformer;
import android.support.v4.ForwardingResultCallback;
import android.support.v4.AsyncImageLoadTask;
import android.support.v4.ScreenUtils;
import android.support.v4.StringUtils;
import android.support.v4.ImageListAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welderia.widgets.views.ListViewEmpty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public class ItemListView extends FrameLayout implements StringCallback, ListActions.ItemActionListener, SearchResultListener, AbsListView.OnScrollListener {

	/**
	 * This field is public so a subclass can reach the grid's header view and enable or disable
	 * the grid.
	 */
	public ListViewEmpty gridView;

	private View throbber;
	private ViewGroup header;
	private TextView primaryHeaderText;
	private TextView secondaryHeaderText;

	/**
	 * This is only a starting value. Each page-0 result replaces it through setItemLayout when one
	 * of the flags it tests is set.
	 */
	private int thumbLayout = R.layout.image_thumb_lic;
	private int pickerLayout;
	private int defaultLayout;
	private int videoLayout;
	private int bigLayout;
	private int listLayout;
	private int youtubeLayout;
	/**
	 * Set when a next-page request starts and cleared by onSearchResult. While it is set, no
	 * further page is requested on scroll.
	 */
	private boolean loadingMore = false;
	/**
	 * Set when a later page comes back with no items. It is cleared by any page-0 result or by a
	 * non-empty later page.
	 */
	private boolean exhausted = false;

	/**
	 * Bit 8 is checked first in onSearchResult(List, Throwable), so the default picks the YouTube item layout.
	 */
	private int displayFlags = 8;

	/**
	 * Null until setLoader is called. onStringSelected, onItemAction and paging all dereference
	 * it.
	 */
	private SearchLoader loader;
	private ImageListAdapter.ItemConverter transformer;
	private SearchQuery query;

	private String bigImageKey = "big";
	private String imageKey = "image";
	private ImageListAdapter.ItemCallbacks viewUpdateListener;
	/**
	 * Every submitted query is appended, repeats included, and nothing is ever removed.
	 */
	private ArrayList<SearchQuery> history = new ArrayList<>();

	/**
	 * The query is kept both as JSON entries and as plain fields. toString returns only the name.
	 */
	public static final class SearchQuery extends JSONObject {

		/**
		 * The value (query-String, source-url, etc.).
		 */
		public String value;
		public String engine;
		private String name;
		/**
		 * Starts at 0, and onScrollStateChanged raises it by one for each next-page request.
		 * startSearch treats 0 as a brand-new query.
		 */
		public int page;

		public SearchQuery(String name, String value, String engine) {
			this(name, value, engine, (byte) 0);
		}

		/**
		 * The value is trimmed before it is stored in both places, so "  cats " becomes "cats". A
		 * null value stays null, and org.json's put with a null value removes the key. The byte
		 * marker only gives this constructor a distinct signature.
		 */
		private SearchQuery(String name, String value, String engine, byte marker) {
			if (value != null) {
				value = value.trim();
			}

			// Any JSONException from put is dropped, and the plain fields are still assigned
			// below.
			try {
				put("name", name);
				put("value", value);
				put("engine", engine);
			} catch (JSONException je) {
				// ignore.
			}

			this.value = value;
			this.name = name;
		}

		@Override
		public final String toString() {
			// Returning the name instead of the JSON text means views that show this object
			// display its label.
			return name;
		}
	}

	/**
	 * Connects a list view to the YoutubeSearcher singleton and to its search view's listener.
	 */
	public static final class SearchLoader {
		private YoutubeSearchView searchView;

		SearchLoader(YoutubeSearchView view) {
			searchView = view;
		}

		public final void dispatch(int position, JSONObject data, String command, boolean fromExpandedView, View view) {
			// getListener returns null until setListener has been called on the search view, so
			// that call must come before any item action.
			searchView.getListener().onItemAction(position, data, command, fromExpandedView, view);
		}

		public final boolean startSearch(SearchQuery query, SearchResultListener listener) {
			ForwardingResultCallback callback = new ForwardingResultCallback(listener);
			boolean outcome = false;
			try {
				// Only page 0 sets a new query on the searcher. Later pages just ask the same
				// searcher to continue, while the last reply gave a next page token.
				if (query.page == 0) {
					// First page: set up a new query on the searcher.
					YoutubeSearcher youtubeSearcher = YoutubeSearcher.getInstance();
					Activity activity = (Activity) searchView.getContext();
					String value = query.value;
					// If the searcher already has a worker, the throw is caught below and
					// false is returned.
					if (youtubeSearcher.worker != null) {
						throw new YoutubeSearcher.SearchException();
					}
					// Clearing the token makes the searcher start from the first page of the new
					// query, with up to 50 results per request.
					youtubeSearcher.nextPageToken = null;
					youtubeSearcher.query = value;
					youtubeSearcher.maxResults = 50;
					outcome = youtubeSearcher.search(activity, callback);
				} else if (YoutubeSearcher.getInstance().nextPageToken != null) {
					// If the last reply left no next-page token, nothing is requested and outcome
					// stays false.
					outcome = YoutubeSearcher.getInstance().search((Activity) searchView.getContext(), callback);
				}
			} catch (YoutubeSearcher.SearchException u) {
				//ignore.
			}

			// Returns false when the searcher already has a worker, when no further page exists,
			// or when search itself returns false. Callers only show the throbber on true.
			return outcome;
		}
	}

	public ItemListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		transformer = new SnippetTransformer();

		// Each resource id falls back to its built-in layout when the attribute is absent.
		// videoLayout, youtubeLayout and defaultLayout all read itemVideoLayout, so setting that
		// attribute sets all three.
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ImagePicker, defStyle, 0);
		// Resource-ids.
		pickerLayout = a.getResourceId(R.styleable.ImagePicker_imagePickerLayout, R.layout.pane_imagesearch);
		videoLayout = a.getResourceId(R.styleable.ImagePicker_itemVideoLayout, R.layout.image_thumb_lic_exp);
		youtubeLayout = a.getResourceId(R.styleable.ImagePicker_itemVideoLayout, R.layout.image_thumb_lic_youtube);
		bigLayout = a.getResourceId(R.styleable.ImagePicker_itemBigLayout, R.layout.image_thumb_lic_wide);
		defaultLayout = a.getResourceId(R.styleable.ImagePicker_itemVideoLayout, R.layout.image_thumb_lic);
		listLayout = a.getResourceId(R.styleable.ImagePicker_itemListLayout, R.layout.image_thumb_itemlist);
		// Recycled only after every attribute has been read.
		a.recycle();

		// Construct the view.
		LayoutInflater.from(getContext()).inflate(pickerLayout, this);

		// Grid.
		throbber = findViewById(R.id.loadingThrobber);
		gridView = findViewById(R.id.gridView);
		// Scroll events drive the paging in onScrollStateChanged.
		gridView.setOnScrollListener(this);

		gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		gridView.setOnItemClickListener(new ItemListClickListener(this));

		header = findViewById(R.id.frmHeader);
		primaryHeaderText = findViewById(R.id.txtHeaderPrimary);
		secondaryHeaderText = findViewById(R.id.txtHeaderSecondary);
	}

	/**
	 * Maps 0 to the default layout, 1 to the YouTube layout, 2 to the wide layout and 3 to the
	 * list layout. Any other value leaves thumbLayout unchanged.
	 */
	private void setItemLayout(int flag) {
		switch (flag) {
			case 0:
					thumbLayout = defaultLayout;
				break;
			case 1:
					thumbLayout = youtubeLayout;
				break;
			case 2:
					thumbLayout = bigLayout;
				break;
			case 3:
				thumbLayout = listLayout;
				break;
		}
	}

	/**
	 * The query argument is not read. prim and sec are null, so the primary text is set to null,
	 * StringUtils.isBlank(null) decides whether the secondary text shows, and the header is made
	 * visible.
	 */
	private void setHeader(SearchQuery query) {
		String prim = null;
		String sec = null;
		if (primaryHeaderText != null) {
			primaryHeaderText.setText(prim);
		}
		if (secondaryHeaderText != null) {
			if (StringUtils.isBlank(sec)) {
				secondaryHeaderText.setVisibility(View.GONE);
			} else {
				secondaryHeaderText.setVisibility(View.VISIBLE);
				secondaryHeaderText.setText(sec);
			}
		}
		if (header != null) {
			header.setVisibility(View.VISIBLE);
		}
	}

	private void setHeaderIcon(String url) {
		View icon = findViewById(R.id.txtHeaderIcon);
		if (icon != null) {
			// Converts 45 density-independent pixels to pixels; at a density of 2.0 the icon loads
			// at 90 by 90.
			int sizePx = (int) (ScreenUtils.metrics.density * 45f);
			AsyncImageLoadTask task = new AsyncImageLoadTask(getContext(), sizePx, sizePx, false, new BackgroundImageCallback(icon));
			task.execute(url);
		}
	}

	private void showThrobber(boolean loading) {
		throbber.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * With no adapter, isAdapterEmpty returns true until the next page-0 result.
	 */
	public void clear() {
		gridView.setAdapter(null);
	}

	/**
	 * Forwards actions on JSON items to the loader.
	 */
	@Override
	public final <T> void onItemAction(int position, T data, String command, boolean fromExpandedView, View view) {
		// Data that is not a JSONObject is dropped without reaching the loader.
		if (data instanceof JSONObject) {
			loader.dispatch(position, (JSONObject) data, command, fromExpandedView, view);
		}
	}

	@Override
	public void onStringSelected(String value) {
		// Each submission replaces the current query with a fresh one at page 0, so startSearch
		// sets up a new searcher query.
		query = new SearchQuery("search", value, "youtube");
		setHeader(query);

		boolean started = loader.startSearch(query, this);
		// If the search does not start, no throbber is shown, but the query still becomes current
		// and is added to history.
		if (started) {
			showThrobber(true);
		}
		history.add(query);
	}

	/**
	 * Adds the results of a search page to the list.
	 * @param results The resulting items.
	 * @param error The error (if any).
	 */
	@Override
	public final void onSearchResult(List<?> results, Throwable error) {

		// Clearing this first lets the next scroll stop request another page, whatever this result
		// holds.
		this.loadingMore = false;

		showThrobber(false);
		// Later pages reuse the adapter that page 0 created and put into the grid.
		if (query.page > 0) {
			if (results != null && results.size() > 0) {
				((ImageListAdapter) gridView.getRealAdapter()).setItems(results, true, transformer);
				exhausted = false;
			} else {
				// Search is exhausted.
				exhausted = true;
			}
		} else {
			this.exhausted = false;

			// The flags are tested in order 8, 4, 2, 0x4000, and the first one set wins. The
			// default 8 picks layout 1; flags 6 pick layout 0, because 4 is tested before 2. With
			// none of them set, the previous thumbLayout stays.
			if ((displayFlags & 8) > 0) {
				setItemLayout(1);
			} else if ((displayFlags & 4) > 0) {
				setItemLayout(0);
			} else if ((displayFlags & 2) > 0) {
				setItemLayout(2);
			} else if ((displayFlags & 0x4000) > 0) {
				setItemLayout(3);
			}

			// A new adapter for every page-0 result discards the items of the previous query.
			ImageListAdapter adapter = new ImageListAdapter(getContext(), -175, thumbLayout);
			adapter.setExpandedLayout(videoLayout);
			adapter.typeface = FontCache.getDefaultFont(gridView.getContext());
			// With bit 2 set, the two keys trade places: "big" becomes the image key.
			if ((displayFlags & 2) > 0) {
				adapter.setKeys(bigImageKey, imageKey);
			} else {
				adapter.setKeys(imageKey, bigImageKey);
			}

			// Setting this routes item actions from the adapter back into onItemAction.
			adapter.itemActionListener = this;
			adapter.callbacks = viewUpdateListener;

			gridView.setAdapter(adapter);
			adapter.setItems(results, false, transformer);
		}

		// The error message is shown after the list has been updated. On a later page, an error
		// with no items also marks the search as exhausted.
		if (error != null) {
			String message = "error: " + error.getMessage();
			android.support.v4.AppHelper.showMessage(getContext(), message);
		}
	}

	/**
	 * Checks only whether an adapter is set, not how many items it holds. An adapter with zero
	 * items counts as not empty.
	 */
	public final boolean isAdapterEmpty() {
		return (gridView.getRealAdapter() == null);
	}

	public final void refresh() {
		ImageListControl adapter = (ImageListControl) gridView.getRealAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		ImageListControl adapter = (ImageListControl) gridView.getRealAdapter();
		if (adapter != null) {
			// The adapter is told it is loading while the list moves and not loading when the list
			// is idle.
			adapter.setLoading(scrollState != SCROLL_STATE_IDLE);
			if (scrollState == SCROLL_STATE_IDLE) {
				// Check if we are at the end of the list - load some more list-pages.
				int visibleItemCount = gridView.getCount();
				// getCount counts every item in the list, so paging needs more than 8 items in
				// total and no request already in flight.
				if (!loadingMore && visibleItemCount > 8) {
					// At the bottom-end of the list?
					if (gridView.getLastVisiblePosition() >= gridView.getCount() - 4) {
						if (!exhausted) {
							// Load the next page if this wasn't the last.
							query.page += 1;
							boolean started = loader.startSearch(query, this);
							if (started) {
								this.loadingMore = true;
								showThrobber(true);
							}
						}
					}
				}
				// Runs on every idle state once an adapter is set, whether or not a page was
				// requested.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public static SearchLoader getLoader(ItemListView view) {
		return view.loader;
	}

	/**
	 * Must be called before any query is submitted; YoutubeSearchView does this in its initViews.
	 */
	protected void setLoader(SearchLoader loader) {
		this.loader = loader;
	}

	public void setOnViewUpdateListener(ImageListAdapter.ItemCallbacks callbacks) {
		this.viewUpdateListener = callbacks;
	}

	public void setTransformer(ImageListAdapter.ItemConverter transformer) {
		this.transformer = transformer;
	}
}
