/*
 * Shows the items from loadItems in a RecyclerViewEmpty grid sized from XML attributes read in
 * onInflate. onViewCreated picks the row and column counts for the current orientation, then posts
 * RefreshRunnable, which calls bindAdapter after 50 ms. bindAdapter does nothing until those
 * counts are non-zero, so the bind triggered while super.onViewCreated loads the config is
 * skipped. bindAdapter derives one item size from the screen width and hands it with the items to
 * CaleidoAdapter. An optional category ribbon holds text views whose clicks reach onTextSelected
 * with their tag.
 */
package android.support.v4;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welderia.gui.views.RecyclerViewEmpty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public abstract class GridCaleidoFragment<T> extends BaseCaleidoFragment<T, T, RecyclerViewEmpty> implements AdapterView.OnItemClickListener  {
    private ViewGroup categoryRibbon;
    /**
     * When false, onViewCreated posts no refresh and the grid stays empty until bindAdapter is
     * called some other way.
     */
    protected boolean refreshOnCreate = true;

    private Runnable refreshTask = new RefreshRunnable(this);
    private View.OnClickListener categoryClickListener = new CategoryClickListener(this);

    public GridCaleidoFragment(String configKey, int maxSelections, int dialogStyle, int itemStyle, int gridStyle){
        super(configKey, maxSelections, dialogStyle, itemStyle, gridStyle);
    }

    public GridCaleidoFragment(String configKey, int maxSelections, int itemStyle, int gridStyle){
        super(configKey, maxSelections, itemStyle, gridStyle);
    }

    public GridCaleidoFragment(String configKey, int layoutId, int dialogStyle, int maxSelections, int itemStyle, int numColumns) {
        super(configKey, layoutId, dialogStyle, maxSelections, itemStyle, numColumns);
    }

    public GridCaleidoFragment(JSONObject config, int dialogStyle, int maxSelections, int itemStyle){
        super(config, dialogStyle, maxSelections, itemStyle);
    }

    public GridCaleidoFragment(JSONObject config, int layoutId, int dialogStyle, int maxSelections, int itemStyle){
        super(config, layoutId, dialogStyle, maxSelections, itemStyle);
    }

    public GridCaleidoFragment(JSONObject config, int layoutId, int dialogStyle, int maxSelections, int itemStyle, int numColumns){
        super(config, layoutId, dialogStyle, maxSelections, itemStyle, numColumns);
    }

    /**
     * gridColumnsLandscape copies gridColumns at field initialisation, giving 4; onInflate may
     * replace both.
     */
    private int gridColumns = 4, gridColumnsLandscape = gridColumns;
    private int gridRows = 4, gridRowsLandscape = gridRows;
    private int gridMargin = 0;
    private int itemSize = 4 * 4;

    protected int itemStyle = 0;

    /**
     * Set by updateGridColumns; they stay zero until then, which keeps bindAdapter from binding.
     */
    private int activeRows, activeColumns;
    // 0 = horizontal grid, 1 = vertical grid
    private int layoutMode = GridLayoutManager.HORIZONTAL;

    protected HashMap<String, Bitmap> thumbnailCache = new HashMap<>();

    /**
     * For the chosen orientation, activeRows takes the row count and activeColumns the
     * column count. A horizontal grid (mode 0) is sized by rows, a vertical grid by columns.
     */
    private void updateGridColumns(int orientation){
        int gridColumnsActive = orientation == Configuration.ORIENTATION_LANDSCAPE ? gridColumnsLandscape : gridColumns;
        int gridRowsActive = orientation == Configuration.ORIENTATION_LANDSCAPE ? gridRowsLandscape: gridRows;
        activeRows = gridRowsActive;
        activeColumns = gridColumnsActive;
        // Example: landscape in horizontal mode with gridRowsLandscape 3 gives setGridLayout(3,
        // HORIZONTAL).
        listView.setGridLayout(layoutMode != GridLayoutManager.HORIZONTAL ? gridColumnsActive : gridRowsActive, layoutMode);
    }

    /**
     * Does nothing before onViewCreated or when the layout has no categoryRibbon. The payload
     * becomes the tag and must be a String, as CategoryClickListener casts it.
     */
    protected final void addCategory(String name, Object payload){
        if(categoryRibbon != null){
            View view = ListActions.createTextView(getContext(), name, 2);
            view.setTag(payload);
            view.setOnClickListener(categoryClickListener);
            categoryRibbon.addView(view);
        }
    }

    @Override
    public final void onOrientation(int step) {
        super.onOrientation(step);
        // Only the counts change here; item sizes stay as last bound until bindAdapter runs again.
        updateGridColumns(step);
    }

    /**
     * Both values feed the ItemStyle built by the next bindAdapter.
     */
    public final void setItemSize(int size){
        this.itemSize = size;
        this.itemStyle = 57369;
    }

    @Override
    public final void onDataChanged(){
    }

    @Override
    public final void bindAdapter(){
        if(activeColumns == 0 || activeRows == 0){
            return;
        }

        ArrayList<T> dataSource = loadItems();
        // A null list clears the adapter; an empty one still gets an adapter.
        if(dataSource == null){
            listView.setAdapter(null);
            return;
        }

        // Return values are ignored, so prepareItem must change the items in place.
        for(T item : dataSource){
            prepareItem(item);
        }

        ListActions.resetCycle();

        // Division comes before subtraction. With a 1080 px width and a 10 px margin, vertical
        // with 4 columns gives (1080 - 20) / 4 - 20 = 245, and horizontal with 4 rows gives (1080
        // - 20) / 4 = 265.
        int viewWidth = (ScreenUtils.metrics.getWidth() - (gridMargin * 2)) /
                (layoutMode == GridLayoutManager.VERTICAL ? activeColumns : activeRows) -
                (layoutMode == GridLayoutManager.VERTICAL ? gridMargin * 2 : 0);

        // Horizontal grids fix the item width and take the height from listView; vertical grids
        // fill the width and use viewWidth as the height.
        ViewGroup.LayoutParams layoutParams = layoutMode == GridLayoutManager.HORIZONTAL ?
            new ViewGroup.LayoutParams(viewWidth, listView.getDesiredItemHeight()) :
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewWidth);

        // The second size is viewWidth in dp scaled by 0.75: 245 px at density 2 gives 122.5 *
        // 0.75, truncated to 91.
        ListActions.ItemStyle style = new ListActions.ItemStyle(itemSize, (int) (viewWidth / ScreenUtils.metrics.density * .75f), itemStyle);

        CaleidoAdapter adapter = new CaleidoAdapter(this, dataSource, this, style, layoutParams);

        listView.setAdapter(adapter);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Fragment);
        // Keeps the constructor's layout unless the XML names one.
        layoutId = a.getResourceId(R.styleable.Fragment_layout, layoutId);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.FragmentRecyclerView);
        layoutMode = a.getBoolean(R.styleable.FragmentRecyclerView_gridVertical, false) ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL;

        gridColumns = a.getInteger(R.styleable.FragmentRecyclerView_gridCols, gridColumns);
        // Landscape counts default to the portrait counts read just before, so the reads must stay
        // in this order.
        gridColumnsLandscape = a.getInteger(R.styleable.FragmentRecyclerView_gridColsLandscape, gridColumns);
        gridRows = a.getInteger(R.styleable.FragmentRecyclerView_gridRows, gridRows);
        gridRowsLandscape = a.getInteger(R.styleable.FragmentRecyclerView_gridRowsLandscape, gridRows);
        // The margin dimension is in pixels, truncated to int.
        gridMargin = (int) a.getDimension(R.styleable.FragmentRecyclerView_gridMargin, 0);
        a.recycle();
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        categoryRibbon = view.findViewById(R.id.categoryRibbon);

        listView.emptyHelper.setIconStyle(90, Color.GRAY, 25, 0xFFA0A0A0);
        // Runs after super, so the bind triggered by loading the config still sees zero counts and
        // returns.
        updateGridColumns(ScreenUtils.currentMetrics.orientation);

        listView.setMargin(gridMargin);

        if(listView.getLayoutManager() != null && refreshOnCreate){
            View v = getView();
            if(v != null){
                // Removing first leaves at most one pending refresh on this view.
                v.removeCallbacks(refreshTask);
                v.postDelayed(refreshTask, 50);
            }
        }
    }
}
