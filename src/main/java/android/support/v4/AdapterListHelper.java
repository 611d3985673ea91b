/*
 * Ties a ListView to an ImageListAdapter subclass, an empty-state helper, an optional header view
 * and an optional floating action button. setListItems and setJsonItems create the adapter the
 * first time, when the current adapter is not an ImageListAdapter, and reuse it afterwards; each
 * call refills the items and installs new click listeners that read the same data.
 * updateEmptyState runs from the constructor, from setAdapter and from AdapterChangeObserver to
 * toggle the empty overlay and the header. As the list's scroll listener, the helper hides the FAB
 * when scrolling starts and posts FabShowTask to show it again 5 seconds after scrolling stops.
 */
package android.support.v4;

import android.app.Activity;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public final class AdapterListHelper implements ReadableMarker, AbsListView.OnScrollListener {
    ListView listView;
    private ListAdapter adapter;
    /**
     * One observer instance is both registered and unregistered, so removing it from the old
     * adapter matches the registration made earlier.
     */
    private DataSetObserver adapterObserver = new AdapterChangeObserver(this);
    private EmptyStateHelper emptyHelper;
    /**
     * altClipResource is the normal row layout handed to the adapter constructor; itemClipResource
     * becomes the expanded layout used only for video rows.
     */
    private int itemClipResource, altClipResource;
    public View header;
    /**
     * When true, the header stays visible even while the list is empty.
     */
    private boolean headerForce = false;
    /**
     * Copied into a JsonListAdapter only when setJsonItems creates it, so later changes do not
     * reach an existing adapter.
     */
    public String idField;

    private int scrollDelta;
    /**
     * Resource id of the FAB, looked up in the hosting activity on the first scroll-state change;
     * 0 means no FAB.
     */
    private int listFabId;
    FloatingActionButton fab;
    /**
     * True while the FAB is shown or a show is pending, so repeated scroll events hide it only
     * once.
     */
    private boolean fabVisible = true;
    /**
     * A single instance, so removeCallbacks can cancel a pending show.
     */
    private Runnable showFabTask = new FabShowTask(this);


    public AdapterListHelper(ListView list, AttributeSet attrs) {
        listView = list;
        if (attrs != null) {
            TypedArray styledAttrs = list.getContext().obtainStyledAttributes(attrs,  R.styleable.CustomResources);
            // Defaults to R.layout.item_file; the alternate layout falls back to the same id, so
            // both row kinds share a layout unless it is set.
            itemClipResource = styledAttrs.getResourceId(R.styleable.CustomResources_clipResource, R.layout.item_file);
            altClipResource = styledAttrs.getResourceId(R.styleable.CustomResources_altClipResource, itemClipResource);
            styledAttrs.recycle();
        } else {
            itemClipResource = altClipResource = 0;
        }
        emptyHelper = new EmptyStateHelper(list, attrs, false);
        TypedArray listAttrs = listView.getContext().obtainStyledAttributes(attrs, R.styleable.ListView);
        int headerId = listAttrs.getResourceId(R.styleable.ListView_headerViewId, 0);
        listFabId = listAttrs.getResourceId(R.styleable.ListView_listFab, 0);
        headerForce = listAttrs.getBoolean(R.styleable.ListView_headerForce, false);
        listAttrs.recycle();
        // The header is inflated against the list with attachToRoot false, so it gets list layout
        // params, and is then added as a header view, which makes the list wrap its adapter.
        if (headerId > 0) {
            header = LayoutInflater.from(listView.getContext()).inflate(headerId, listView, false);
            list.addHeaderView(header);
        }
        // Sets the initial state before any adapter exists, which shows the empty overlay and
        // hides a header that is not forced.
        updateEmptyState();
        list.setOnScrollListener(this);

    }

    /**
     * Reuses an existing ImageListAdapter and otherwise creates a ListItemAdapter, attaching it to
     * the list before it is filled. Items are turned into json by JsonItemConverter, so each item
     * must be a TitledJsonItem.
     */
    public final <T extends TitledJsonItem> ImageListAdapter setListItems(final List<T> items, int selection, ItemListWidget.PlaylistViewListener action, ListActions.ListCallback itemCallback) {
        ImageListAdapter adp;
        // Also true when adapter is null, since instanceof fails on null.
        boolean switchedTo = !(adapter instanceof ImageListAdapter);
        if (switchedTo) {
            adp = new ListItemAdapter(listView.getContext(), altClipResource, action);
            adp.setExpandedLayout(itemClipResource);
            if (action != null)
                action.onAdapterCreated(adp);
            listView.setAdapter(adp);
            // The scroll to the selection is posted 25 ms later, so it runs after this call and
            // the fill below rather than inside it.
            listView.postDelayed(new ScrollToPositionTask(this, selection), 25);
            adapter = adp;
        } else {
            adp = (ImageListAdapter) adapter;
        }
        // The return value is ignored because setItems below notifies the list in any case.
        adp.selectPosition(selection);
        adp.setItems(items, false, new JsonItemConverter());
        // New listeners capture this items list, so click positions index the same list the
        // adapter was just filled from.
        listView.setOnItemLongClickListener(new ListItemLongClickListener(this, items, itemCallback));
        listView.setOnItemClickListener(new ItemClickDispatcher(this, items, itemCallback));

        return adp;
    }

    /**
     * Sets data and adapter for a typed list view
     **/
    public final ImageListAdapter setJsonItems(final JSONArray items, ItemListWidget.PlaylistViewListener action, ListActions.ListCallback listener) {
        // Unlike setListItems, a new JsonListAdapter is attached to the list only at the end,
        // after its items are loaded.
        ImageListAdapter adp;
        boolean switchedTo = !(adapter instanceof ImageListAdapter);
        if (switchedTo) {
            adp = new JsonListAdapter(listView.getContext(), altClipResource, action);
            adp.idField = idField;
            adp.setExpandedLayout(itemClipResource);
            if (action != null)
                action.onAdapterCreated(adp);
            // Scrolls to the last row once the new adapter has been filled and attached.
            listView.postDelayed(new ScrollToEndTask(this), 25);
            adapter = adp;
        } else {
            adp = (ImageListAdapter) adapter;
        }
        // -1 matches no row position, so no row shows as selected.
        adp.selectPosition(-1);
        // use an empty array when no items are passed in
        JSONArray tmpArray;
        if (items == null)
            tmpArray = new JSONArray();
        else
            tmpArray = items;
        // resetItems swaps in a new array instead of clearing the old one, so the previous array's
        // contents are not touched.
        adp.resetItems();
        adp.appendArray(tmpArray);
        // Clearing loading lets getView start thumbnail downloads instead of deferring them.
        adp.loading = false;
        adp.notifyDataSetChanged();
        listView.setOnItemLongClickListener(new JsonItemLongClickListener(this, items, listener));
        listView.setOnItemClickListener(new JsonItemClickListener(this, items, listener));
        // The adapter is set only when the list's unwrapped adapter is a different one, so
        // refilling a reused adapter does not reset the list.
        if (getBaseAdapter() != adp)
            listView.setAdapter(adp);
        return adp;
    }

    /**
     * Counts rows of the unwrapped adapter, so a header view never counts as content: a list
     * holding only a header still shows the empty overlay.
     */
    public final void updateEmptyState() {
        ListAdapter inner = getBaseAdapter();
        boolean show = inner == null || inner.getCount() == 0;
        emptyHelper.setShown(show);
        /// If we have a header, show it only when the list is not empty, unless it is forced
        if (header != null) {
            if (!headerForce)
                header.setVisibility(show ? View.GONE : View.VISIBLE);
            else if (header != null)
                header.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notifies only when the selection actually changed, which avoids needless rebinding of every
     * visible row.
     */
    public final void setSelected(int selected) {
        if (adapter != null && adapter instanceof ImageListAdapter) {
            ImageListAdapter baseAdapter = (ImageListAdapter) adapter;
            if (baseAdapter.selectPosition(selected)) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Draws the empty-state overlay onto the canvas passed in by the list's drawing code.
     */
    public final void onDraw(Canvas c) {
        emptyHelper.drawOverlay(c);
    }

    /**
     * Moves the shared observer from the list's current adapter to newAdapter; it does not attach
     * newAdapter to the list. An observer that was never registered makes unregister throw
     * IllegalStateException, which is ignored here. A null newAdapter clears the field, so the
     * next setListItems or setJsonItems builds a fresh adapter.
     */
    public final void setAdapter(ListAdapter newAdapter) {
        ListAdapter oldAdapter = listView.getAdapter();
        if (oldAdapter != null) {
            try {oldAdapter.unregisterDataSetObserver(adapterObserver); } catch (IllegalStateException ise) {/* ignore */}
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(adapterObserver);
        } else {
            adapter = null;
        }
        updateEmptyState();
    }

    /**
     * Appends one json row. When the adapter has an idField, the row is dropped if any existing
     * row has the same integer id, or if that id is missing or not an int in the new row or in any
     * existing row. Example with idField "id" and rows with ids 3 and 7: adding id 7 returns
     * unchanged, adding id 9 appends it.
     */
    public final void addItem(JSONObject item) {
        if (adapter instanceof ImageListAdapter) {
            ImageListAdapter baseAdapter = (ImageListAdapter) adapter;
            if (baseAdapter.idField != null) {
                try {
                    int id = item.getInt(baseAdapter.idField);
                    int rowCount = baseAdapter.items.length();
                    for (int i = 0; i < rowCount; i++) {
                        if (baseAdapter.items.getJSONObject(i).getInt(baseAdapter.idField) == id)
                            return;
                    }
                } catch (JSONException jsonEx) {
                    return;
                }
            }
            baseAdapter.items.put(item);
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unwraps one level of WrapperListAdapter, such as the wrapper a ListView installs once a
     * header view is added.
     */
    public final ListAdapter getBaseAdapter() {
        ListAdapter curAdapt = listView.getAdapter();
        if (curAdapt instanceof WrapperListAdapter)
            return ((WrapperListAdapter) curAdapt).getWrappedAdapter();
        else
            return curAdapt;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollDelta = firstVisibleItem - scrollDelta;
    }


    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Lookup is lazy and casts the list's context to Activity, so the list must live directly
        // in an activity context when a FAB id is set.
        if (fab == null && listFabId != 0) {
            fab = (FloatingActionButton) ((Activity) listView.getContext()).findViewById(listFabId);
        }
        if (fab != null) {
            switch (scrollState)
            {
                // Scrolling starts: a pending show is cancelled and the FAB hidden, but only on
                // the first such event.
                case SCROLL_STATE_TOUCH_SCROLL:
                case SCROLL_STATE_FLING:
                    if (fabVisible) {
                        // A scroll start cancels any pending showFabTask.
                        listView.removeCallbacks(showFabTask);
                        fab.hide();
                    }
                    fabVisible = false;
                    break;
                // fabVisible is set at once although the FAB appears 5000 ms later, so a scroll in
                // between takes the hide branch and cancels the pending show.
                case SCROLL_STATE_IDLE: {
                    if (!fabVisible) {
                        listView.removeCallbacks(showFabTask);
                        listView.postDelayed(showFabTask, 5000);
                    }
                    fabVisible = true;
                }
            }
        }
    }

}
