/*
 * Lays out JSON entries or titled list items as a grid of equally weighted views inside this
 * LinearLayout. With several columns each row is a horizontal child layout; with one column the
 * items go straight into this view. renderItems is the core path: when filterKey is set, it first
 * narrows the data to one category and fills an external container with category buttons whose
 * listener re-renders from the unfiltered source. It then picks a column count, stops at maxRows
 * and pads up to fixedRows. The empty state is drawn as an overlay by EmptyStateHelper, and
 * tapping it calls onReset on the item listener.
 */
package com.welderia.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import tv.syrenor.hubblaster.R;
import android.support.v4.TitledJsonItem;
import android.support.v4.EmptyStateHelper;
import android.support.v4.ListActions;
import android.support.v4.StringUtils;
import android.support.v4.AdapterListHelper;
import android.support.v4.ItemListWidget;
import android.support.v4.CaleidoItemClickListener;
import android.support.v4.CaleidoItemLongClickListener;
import android.support.v4.CaleidoTagClickListener;
import android.support.v4.CaleidoJsonClickListener;
import android.support.v4.CaleidoJsonLongClickListener;
import android.support.v4.CategoryAskLongClickListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaleidoView extends LinearLayout  implements ItemListWidget, View.OnClickListener {
	
	/**
	 * Receives the category buttons; addCategoryViews does nothing while this is null.
	 */
	private ViewGroup categoriesContainer;
	private ListActions.ListCallback itemClickListener;
	private EmptyStateHelper helper;
	private ListActions.ViewFactory viewFactory;
	/**
	 * Every bitmap in here is recycled and the map cleared on each removeAllViews.
	 */
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * 0 means the column count comes from columnsFor, based on how many entries are rendered.
	 */
	private int maxCols = 0;
	/**
	 * 0 means no row limit.
	 */
	private int maxRows = 0;
	private int fixedRows = 0;
	private int textSizeDp = 25;
	private int backgroundResId = 0;
	private int borderWidth = 0;
	private int borderColor = 0;
	/**
	 * Starts at -1 and changes only through the static setCurrentPosition.
	 */
	private int currentPosition = -1;
	/**
	 * Entries before this source index are never rendered, in either order.
	 */
	private int firstIndex = 0;
	private boolean colorize = true;
	private boolean textCaps = false;
	private boolean reverse = false;
	/**
	 * When filterKey is non-null, renderItems shows only entries whose filterKey value matches
	 * filterValue; a null filterValue selects the first entry's category.
	 */
	public String filterValue = null;
	public String filterKey = null;
	/**
	 * Used as the label of the category button for entries with a blank category.
	 */
	public String titleKey = "title";
	private String categoryKey = null;	

	public CaleidoView(Context context) {
		this(context, null);
	}

	public CaleidoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public static ListActions.ListCallback getItemClickListener(CaleidoView view) {
		return view.itemClickListener;
	}

	/**
	 * Returns the value just assigned.
	 */
	public static String setCategoryKey(CaleidoView view, String categoryKey) {
		return view.categoryKey = categoryKey;
	}
	
	public CaleidoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.helper = new EmptyStateHelper(this, attrs, true);
		this.helper.clickListener = this;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CaleidoView);
			// Each attribute falls back to the field's current default when absent.
			int maxCols = a.getInteger(R.styleable.CaleidoView_caleidoMaxCols, this.maxCols);
			int maxRows = a.getInteger(R.styleable.CaleidoView_caleidoMaxRows, this.maxRows);
			int fixedRows = a.getInteger(R.styleable.CaleidoView_caleidoFixedRows, this.fixedRows);
			int firstIndex = a.getInteger(R.styleable.CaleidoView_caleidoFirstIndex, this.firstIndex);
			int textSizeDp = a.getInteger(R.styleable.CaleidoView_caleidoTextSizeDp, this.textSizeDp);
			int background = a.getResourceId(R.styleable.CaleidoView_caleidoBackground, 0);
			int borderWidth = a.getInteger(R.styleable.CaleidoView_caleidoBorderWidth, this.borderWidth);
			int borderColor = a.getColor(R.styleable.CaleidoView_caleidoBorderColor, this.borderColor);
			boolean colorize = a.getBoolean(R.styleable.CaleidoView_caleidoColorize, this.colorize);
			boolean reverse = a.getBoolean(R.styleable.CaleidoView_caleidoReverse, this.reverse);
			boolean textCaps = a.getBoolean(R.styleable.CaleidoView_caleidoTextCaps, false);
			setFixedRows(fixedRows);
			setRowLimit(maxRows);
			setReverse(reverse);
			setFirstIndex(firstIndex);
			this.borderWidth = borderWidth;
			this.borderColor = borderColor;
			// With a background resource, colorize is forced off and maxCols is taken as given;
			// otherwise a non-positive column count keeps 0, meaning automatic.
			if (background > 0) {
				this.textSizeDp = textSizeDp;
				this.backgroundResId = background;	
				this.colorize = false;
				this.textCaps = textCaps;
				this.maxCols = maxCols;
			} else {
				this.textSizeDp = textSizeDp;
				this.colorize = colorize;
				this.maxCols = maxCols > 0 ? maxCols : this.maxCols;
				this.textCaps = textCaps;
			}
			a.recycle();
		}
		// An empty object has no names, so this shows the empty state before any data arrives.
		renderObject(new JSONObject());
	}



	/**
	 * entryTitleKey is the key that titles are read from for array entries.
	 */
	public static void renderData( CaleidoView view, final JSONObject jsonObject, final JSONArray jsonArray, final String entryTitleKey, final boolean reversed, final ItemListWidget.PlaylistViewListener itemFactory) {
		view.renderItems(jsonObject, jsonArray, entryTitleKey, reversed, itemFactory);
	}
	
	/**
	 * Returns a two-element array {filterKey, filterValue}, whose value may be null, or null when
	 * no filter key is set.
	 */
	public String[] getFilter() {
		return filterKey != null ? new String[] {filterKey, filterValue} : null;
	}
	
	public static int setCurrentPosition(CaleidoView view, int currentPosition) {
		return view.currentPosition = currentPosition;
	}
	
	private void addCategoryViews(JSONObject categories, OnClickListener onClickListener) {
		if (categoriesContainer != null) {
			categoriesContainer.removeAllViews();
			// categoryKey is written into the passed categories object itself, so its button
			// appears even when no entry uses it.
			if (categoryKey != null) {
				try {
					categories.put(categoryKey, true);
				} catch (JSONException e) {
					// ignoring this error !!
				}
			}
			JSONArray keys = categories.names();
			if (keys != null) {
				int length = keys.length();
				for (int i = 0; i < length; i++) {
					try {
						String category = keys.getString(i);
						View categoryView;
						// Entries without a category were collected under an empty key; that
						// button is labelled with titleKey instead.
						String catTitle = StringUtils.isBlank(category) ? titleKey : category;  
						if (viewFactory != null) {
							categoryView = viewFactory.createItemView(catTitle, null, null);
						} else {
							categoryView = ListActions.createTextView(getContext(), catTitle, length);															
						}
						// The created view must already carry LinearLayout.LayoutParams, or the
						// cast and field writes here fail.
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)categoryView.getLayoutParams();
						// Zero width with weight 1 splits the container width equally among all
						// category buttons.
						lp.width = 0;
						lp.weight = 1;
						categoryView.setLayoutParams(lp);
						// The tag keeps the raw key, which can be the empty string, while the
						// visible label may be titleKey.
						categoryView.setTag(category);
						categoryView.setOnClickListener(onClickListener);
						categoryView.setOnLongClickListener(new CategoryAskLongClickListener(this, categories, onClickListener));
						categoriesContainer.addView(categoryView);
					} catch (JSONException e) {
						// ignore category
					}
				}
			}
		}
	}
	
	/**
	 * Returns an object holding "items" (the matching entries), "categories" (every value seen,
	 * blanks merged under "") and "first" (the first readable entry's value). A blank category
	 * keeps entries whose value is blank. A null category takes the first readable entry's value.
	 * Example: values a, b, a with category null gives cat "a", items are entries 0 and 2,
	 * categories {a, b}, first "a".
	 */
	private static JSONObject filterArrayByCategory(JSONArray jsonArray, String categoryKey, String category) {
		JSONObject obj = new JSONObject();
		JSONObject allCategories = new JSONObject();
		JSONArray filteredArray = new JSONArray();
		boolean empty = StringUtils.isBlank(category);
		String first = null;
		try {
			obj.put("items", filteredArray);
		} catch (JSONException e1) {
			return obj;
		}
		boolean addAll = empty;
		int length = jsonArray.length();
		String cat = category;
		for (int i = 0; i < length; i++) {
			try {
				// An entry that is not an object throws here and is skipped, so it adds neither an
				// item nor a category.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// optString yields "" when the entry has no such key, so such entries count as
				// blank.
				String value = jsonObject.optString(categoryKey);
				if (first == null) {
					first = value;
				}
				if (cat == null) {
					addAll = false; // otherwise all the null values would be added
					cat = value;
				}    			   			        		
				if ((addAll && StringUtils.isBlank(value)) || cat.equals(value)) {
					filteredArray.put(jsonObject);
				}
				// Blank values are merged into one "" key so they share a single category button.
				if (StringUtils.isBlank(value)) {value = "";}
				allCategories.put(value, true);
			} catch (JSONException e) {
				// ignore category if the index was not found
			}
		}
		try {
			obj.put("categories", allCategories);
			obj.put("first", first);
		} catch (JSONException e) {
			// ignore
		}
		return obj;
	}

	/**
	 * Works like filterArrayByCategory over the object's children, keyed by child name, and adds
	 * no "first". A child that is not a JSON object is skipped. A null category takes the value of
	 * the first readable child in names() order.
	 */
	private static JSONObject filterObjectByCategory(JSONObject jsonObject, String categoryKey, String category) {
		JSONObject obj = new JSONObject();
		JSONObject allCategories = new JSONObject();
		JSONObject filteredObject = new JSONObject();
		boolean empty = StringUtils.isBlank(category);
		try {
			obj.put("items", filteredObject);
		} catch (JSONException e1) {
			return obj;
		}
		boolean addAll = empty;
		JSONArray names = jsonObject.names();
		if (names != null) {
			int length = names.length();
			String cat = category;
			for (int i = 0; i < length; i++) {
				try {
					String name = names.getString(i);
					JSONObject jsonChild = jsonObject.getJSONObject(name);
					String value = jsonChild.optString(categoryKey);
					if (cat == null) {
						addAll = false; // otherwise all the null values would be added
						cat = value;
					}    			   			        		
					// The !addAll guard means a blank category matches only blank values here,
					// unlike the array version.
					if ((addAll && StringUtils.isBlank(value)) || (!addAll && cat.equals(value))) {
						filteredObject.put(name, jsonChild);
					}
					if (StringUtils.isBlank(value)) {value = "";}
					allCategories.put(value, true);
				} catch (JSONException e) {
					// ignore category if the key was not found
				}
			}
		}
		try {
			obj.put("categories", allCategories);
		} catch (JSONException e) {
			// ignore
		}
		return obj;
	}
	
	/**
	 * Uses the current reverse flag, with no title key and no row callback; a null object simply
	 * clears the view.
	 */
	private void renderObject(JSONObject jsonObject) {
		renderItems(jsonObject, null, null, reverse, null);
	}

	public static void addCategories(CaleidoView view, JSONObject categories, OnClickListener listener) {
		view.addCategoryViews(categories, listener);
	}
	

	private View createItemView(String title, JSONObject itemData) {
		// Every item shares one style built from the view's current text size, colour, caps and
		// background settings.
		ListActions.ItemStyle itemStyle = new ListActions.ItemStyle(textSizeDp, colorize, textCaps, 0, 0, backgroundResId);
		return ListActions.bindItemView(getContext(), title, itemData, itemStyle, null);
	}

	private void renderItems(JSONObject jsonObject, JSONArray jsonArray, String key, boolean reverse, ItemListWidget.PlaylistViewListener itemFactory) {
		// Remove the views that exist already
		removeAllViews();
		// Returns before touching the empty-state helper, so the overlay keeps whatever shown
		// state it had.
		if (jsonObject == null && jsonArray == null) {
			return;
		}
		// cycleIndex is static in ListActions, shared by every instance, and reset before each
		// render.
		ListActions.cycleIndex = 0;
		LinearLayout row;
		// In case that filterKey is defined, render the categories and keep only the items of the selected category
		if (filterKey != null) {
			JSONObject data = null;
			// the category listener re-filters the unfiltered data
			JSONObject sourceObject = jsonObject;
			JSONArray sourceArray = jsonArray;
			try {
				// When both are given, the array is filtered and the object is left as passed.
				if (jsonArray != null) {
					data = filterArrayByCategory(jsonArray, filterKey, filterValue);
					jsonArray = data.getJSONArray("items");
				} else if (jsonObject != null) { 
					data = filterObjectByCategory(jsonObject, filterKey, filterValue);
					jsonObject = data.getJSONObject("items");
				}
				if (data == null) {
					return;
				} else {
					addCategoryViews(data.getJSONObject("categories"), new CaleidoTagClickListener(this, sourceObject, sourceArray, key, reverse, itemFactory));
				}
			} catch (JSONException e) {
				// just continue without the categorization
			}
		}
		// Arrays are iterated entry by entry; for objects the keys are iterated and each value is
		// looked up by key.
		JSONArray names = jsonArray != null ? jsonArray : jsonObject.names();
		// Nothing is left past firstIndex, for example 3 entries with firstIndex 3, so only the
		// empty state shows.
		if (names == null || names.length() == 0 || names.length() <= firstIndex) {
			helper.setShown(true);
			return;
		} else {
			helper.setShown(false);
		}
		// Only the entries actually rendered count toward the automatic column choice.
		int totalCount = names.length() - firstIndex;
		// Always replaced at slot 0, since 0 is a multiple of any column count.
		row = this;
		// The tag holds the array being iterated: the filtered array, or the object's keys.
		setTag(names);
		// Example: 5 rendered entries with maxCols 0 give 3 columns.
		int columns = maxCols == 0 ? columnsFor(totalCount) : maxCols;
		int startIndex = firstIndex;
		int endIndex = names.length();
		int slotIndex = -1;
		int rowCount = 0;
		for (int i = startIndex; i < endIndex; i++) {
			slotIndex++;
			try {
				if (slotIndex % columns == 0) {
					rowCount++;
					// Returning here also skips the fixedRows padding below. Example: 3 columns
					// and maxRows 2 render 6 items and stop at the seventh.
					if (maxRows > 0 && (rowCount > maxRows)) {
						return;
					} else {
						row = createRow(columns);
					}
				}
				// Reversed order walks from the last entry back to firstIndex. Example: 5 entries
				// with firstIndex 1 map i=1 to 4 and i=4 to 1, so entry 0 is still skipped.
				int idx = reverse ? endIndex - i - 1 + firstIndex : i;
				String iTitle;
				JSONObject itemData;
				if (jsonArray == null) {
					// For objects the key is the title, and its value must be a JSON object.
					iTitle = names.getString(idx);
					itemData = jsonObject.getJSONObject(iTitle);
				} else {
					itemData = jsonArray.getJSONObject(idx);
					// A JSON error skips the entry after slotIndex has already advanced, so its grid
					// slot stays empty.
					iTitle = itemData.getString(key); 
				}
				View itemView;
				if (viewFactory != null) {
					itemView = viewFactory.createItemView(iTitle, itemData, null);
				} else {
					itemView = createItemView(iTitle, itemData);
				}
				// slotIndex is the position among rendered slots counted from firstIndex, not the
				// source index.
				itemView.setOnClickListener(new CaleidoJsonClickListener(this, slotIndex, iTitle, itemData));
				itemView.setOnLongClickListener(new CaleidoJsonLongClickListener(this, slotIndex, iTitle, itemData));
				if (itemFactory != null) {
					// The callback sees each item view before it is added to its row.
					itemFactory.onRowCreated(itemView);
				}
				// With several columns, zero width and weight 1 share the row width. With one
				// column the item goes straight into this view with zero height and weight 1,
				// which shares height only when this layout is vertical.
				row.addView(itemView, new LayoutParams(columns > 1 ? 0 : LayoutParams.MATCH_PARENT, columns > 1 ? LayoutParams.MATCH_PARENT : 0, 1));
			} catch (JSONException e) {
				// we ignore them
			}
		}
		// rowCount counts rows; weighted empty views make up the difference, so rows are sized as
		// if fixedRows existed.
		if (this.fixedRows > 0 && rowCount < this.fixedRows) {
			for (int i = 0; i < this.fixedRows - rowCount; i++) {
				View emptyView = new View(getContext());
				// MATCH_PARENT equals -1, which appends; reversed grids prepend the padding
				// instead. Example: fixedRows 4 and one row rendered add 3 empty views.
				int index = reverse ? 0 : LayoutParams.MATCH_PARENT;
				addView(emptyView, index, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}			
		}
	}
	
	public static String getTitleKey(CaleidoView view) {
		return view.titleKey;
	}

	/**
	 * 1 to 4 items give 2 columns, 5 or 6 give 3, and anything else gives 4; for example, 7 items
	 * fill 2 rows of 4.
	 */
	private static int columnsFor(int nitems) {
		switch (nitems) {
			case 1:
			case 2:
			case 3:
			case 4: return 2;
			// 2x3
			case 5:
			case 6: return 3;
			// 2x4, 3x4
			case 7:
			case 8:
			default: return 4;
		}
	}


	
	/**
	 * Each multi-column row gets zero height and weight 1 in this view, so rows share its height
	 * equally.
	 */
	private LinearLayout createRow(int columns) {
		LinearLayout row;
		if (columns == 1) {
			row = this;
		} else {
			row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			this.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		return row;
	}
	
	public static String getFilterKey(CaleidoView view) {
		return view.filterKey;
	}

	@Override
	public final void scrollToPosition(int position) {
		// noop
	}

	/**
	 * Unlike renderItems, this ignores maxRows and reverse, and sizes columns from the full list
	 * size. A firstIndex at or past the size renders nothing but still calls helper.setShown(false).
	 */
	@Override
	public final <T extends TitledJsonItem> void setItems(List<T> items, int selected, ItemListWidget.PlaylistViewListener itemFactory) {
		removeAllViews();
		ListActions.cycleIndex = 0;
		if (items != null &&  items.size() != 0) {
			int columns = maxCols == 0 ? columnsFor(items.size()) : maxCols;
			LinearLayout row;
			row = null;
			helper.setShown(false);
			int startIndex = firstIndex;
			int endIndex = items.size();
			int slotIndex = -1;
			int rowCount = 0;
			for (int i = startIndex; i < endIndex; i++) {
				slotIndex++;
				if (slotIndex % columns == 0) {
					row = createRow(columns);
					rowCount++;
				}
				// The loop starts at firstIndex, so items before it are never shown, while the
				// column count still uses the full size.
				TitledJsonItem listItem = items.get(i);
				String iTitle = listItem.toString();
				View view;
				if (viewFactory != null) {
					view = viewFactory.createItemView(iTitle, listItem, null);
				} else {
					view = createItemView(iTitle, listItem.toJson());
				}
				// The tag keeps the item itself, unlike renderItems, which leaves item tags unset.
				view.setTag(listItem);
				view.setOnClickListener(new CaleidoItemClickListener(this, slotIndex, iTitle, listItem));
				view.setOnLongClickListener(new CaleidoItemLongClickListener(this, slotIndex, iTitle, listItem));
				if (itemFactory != null) {
					listItem.toJson();
					itemFactory.onRowCreated(view);
				}
				row.addView(view, new LayoutParams(columns > 1 ? 0 : LayoutParams.MATCH_PARENT, columns > 1 ? LayoutParams.MATCH_PARENT : 0, 1));
			}
			if (this.fixedRows > 0 && rowCount < this.fixedRows) {
				for (int i = 0; i < this.fixedRows - rowCount; i++) {
					View emptyView = new View(getContext());
					// Index -1 appends, so padding always goes after the items here, whatever the
					// reverse flag.
					addView(emptyView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
				}			
			}
		} else {
			helper.setShown(true);
		}
	}

	@Override
	public View getHeaderView() {
		// This view has no header and no AdapterListHelper; callers get null from both methods.
		return null;
	}

	@Override
	public AdapterListHelper getHelper() {
		return null;
	}

	@Override
	public final void clearItems() {
		// Removes every view and recycles the cache, but leaves the empty-state overlay as it was.
		renderObject(null);
	}

	@Override
	public final void setJsonItems(JSONArray jsonItems, String title, ItemListWidget.PlaylistViewListener itemCreator) {
		// The title argument is the key that each entry's title is read from.
		renderItems(null, jsonItems, title, reverse, itemCreator);
	}

	@Override
	public final void addTrack(JSONObject item) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the empty-state overlay sits on top.
		helper.drawOverlay(canvas);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			if (helper.lastShown) {
				itemClickListener.onReset();
			}
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		Collection<Bitmap> values = bitmapCache.values();
		// A recycled bitmap can no longer be drawn, so no view may still use one after this clear.
		for (Bitmap bitmap : values) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		bitmapCache.clear();
	}

	/**
	 * Must be set before a render for category buttons to appear.
	 */
	public void setCategoriesContainer(ViewGroup layout) {
		this.categoriesContainer = layout;
	}

	/**
	 * This setter and the ones below only store their value; it takes effect on the next render.
	 */
	public void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}

	/**
	 * Sets the minimal amount of rows. If the minimal rows are not obtained from the data, EmptyViews are introduced in the view. 
	 * @param fixedRows
	 */
	public void setFixedRows(int fixedRows) {
		this.fixedRows = fixedRows;
	}
	
	@Override
	public void setOnItemClickListener(ListActions.ListCallback itemSelectListener) {
		itemClickListener = itemSelectListener;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	/**
	 * Sets a limit of rows.
	 * @param maxRows
	 */
	public void setRowLimit(int maxRows) {
		this.maxRows = maxRows;
	}

	public void setViewFactory(ListActions.ViewFactory viewFactory) {
		this.viewFactory = viewFactory;
	}


}
