/*
 * Shows the files of one collection folder in a list, each with a relative age label, and tracks
 * the selected entry. The constructor reads names, paths, colors and an optional layout from XML
 * attributes, inflates the layout and schedules CollectionUpdater. setCollection lists the folder
 * under the app cache directory and attaches the adapter and the click and long-click listeners,
 * all sharing one entry list. selectItem stores the choice on the current collection and rebuilds
 * the list. Static accessors expose the private fields to the listener and helper classes.
 */
package com.welderia.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.AppHelper;
import android.support.v4.SharedOptions;
import android.support.v4.Collection;
import android.support.v4.CollectionUpdater;
import android.support.v4.CollectionCreateListener;
import android.support.v4.NewCollectionListener;
import android.support.v4.CollectionListAdapter;
import android.support.v4.CollectionLongClickListener;
import android.support.v4.CollectionItemClickListener;
import android.support.v4.ThemeColors;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

import tv.syrenor.hubblaster.R;

public class CollectionView extends FrameLayout {
    private Collection collection;

    private String collectionName;
    private String collectionPath;
    /**
     * Resource id from the attributes; 0 when the attribute is absent, which also hides the New
     * button.
     */
    private int dataProvider;

    /**
     * Layout for each row; stays 0 unless the attribute supplies one.
     */
    private int itemLayout;

    private int colorNormal;
    private int colorSelected;

    private ListView listView;

    /**
     * setCollection clears this when a different collection is set, and selectItem sets it.
     */
    private Collection.CollectionEntry selectedItem;

    public CollectionView(Context context) {
        this(context, null);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // widget_collectionmanager unless the attrs name another layout.
        int layoutResource = R.layout.widget_collectionmanager;

        if (attrs != null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Collection, 0, 0);

            try {
                collectionName = array.getString(R.styleable.Collection_collectionName);
                collectionPath = array.getString(R.styleable.Collection_collectionPath);
                dataProvider = array.getResourceId(R.styleable.Collection_collectionDataProvider, 0);
                // itemLayout still holds 0 at this point, so 0 is the effective default.
                itemLayout = array.getResourceId(R.styleable.Collection_collectionItemLayout, itemLayout);

                // Without the attributes, the normal color is entry 2 of the theme colors and the
                // selected color is the accent color.
                colorNormal = array.getColor(R.styleable.Collection_collectionColorNormal, ThemeColors.getInstance().colors[2]);
                colorSelected = array.getColor(R.styleable.Collection_collectionColorSelected, ThemeColors.getAccentColor());
                // The first array is recycled before the variable is reused, and the finally block
                // recycles whichever array it then holds.
                array.recycle();

                array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomResources, 0, 0);
                layoutResource = array.getResourceId(R.styleable.CustomResources_layoutResource, R.layout.widget_collectionmanager);
            } finally {
                array.recycle();
            }
        }

        // Inflated with attachToRoot true, so the layout's views become children of this frame and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(layoutResource, this, true);

        listView = findViewById(R.id.list);
        View newBtn = findViewById(R.id.btnNew);

        if (newBtn != null) {
            newBtn.setOnClickListener(new NewCollectionListener(this));

            // The button keeps its click listener but is hidden when no data provider was given.
            if (dataProvider == 0) newBtn.setVisibility(View.GONE);
        }

        // Runs CollectionUpdater 100 ms later, after construction has finished.
        postDelayed(new CollectionUpdater(this), 100);
    }

    public void setCollection(Collection collection) {
        // Reference comparison: setting the same object again keeps the selection.
        if (this.collection != collection) {
            selectedItem = null;
        }

        this.collection = collection;

        Context context = getContext();

        String path    = collection.buildPath(collection.name);
        // Files sit under the app cache directory for SharedOptions.VERSION, in a subpath built
        // from the collection's name.
        File baseDir  = AppHelper.getCacheDir(context, SharedOptions.VERSION);
        File f        = new File(baseDir, path);

        // listFiles returns null when the path is not a directory or cannot be read, and both that
        // case and an empty folder give an empty list.
        File[] children = f.listFiles();
        if (children == null || children.length == 0)
            children = new File[0];

        ArrayList<Collection.CollectionEntry> collectionItems = new ArrayList<>(children.length);

        for (File child : children) {
            String itemName = child.getName();
            // The file name serves as both the entry name and its display text.
            String displayText = child.getName();
            long lastModified = child.lastModified();

            // Both times are cut to whole seconds, so difference is the file's age in seconds.
            int modifiedDateSeconds = (int) (new Date(lastModified).getTime() / 1000);
            int currentTimeSeconds = (int) (Calendar.getInstance().getTimeInMillis() / 1000);

            int difference = currentTimeSeconds - modifiedDateSeconds;

            String lastModifiedDate;

            if (difference < 0) {
                // A file modified later than the current clock counts as modified now.
                lastModifiedDate = context.getResources().getString(R.string.fuzzydatetime__now);
            } else if (difference < 15) {
                lastModifiedDate = context.getResources().getString(R.string.fuzzydatetime__now);
            } else if (difference < 60) {
                // Each plural resource gets the count twice: once to pick the plural form and once
                // as the format argument.
                lastModifiedDate = context.getResources().getQuantityString(R.plurals.fuzzydatetime__seconds_ago, difference, difference);
            } else if (difference < 60 * 60) {
                // Integer division rounds down: 7200 seconds shows as 2 hours, 7199 as 1 hour.
                lastModifiedDate = context.getResources().getQuantityString(R.plurals.fuzzydatetime__minutes_ago, difference / 60, difference / 60);
            } else if (difference < 60 * 60 * 24) {
                lastModifiedDate = context.getResources().getQuantityString(R.plurals.fuzzydatetime__hours_ago, difference / 3600, difference / 3600);
            } else if (difference < 60 * 60 * 24 * 7) {
                lastModifiedDate = context.getResources().getQuantityString(R.plurals.fuzzydatetime__days_ago, difference / (60 * 60 * 24), difference / (60 * 60 * 24));
            } else if (difference < 60 * 60 * 24 * 7 * 4) {
                lastModifiedDate = context.getResources().getQuantityString(R.plurals.fuzzydatetime__weeks_ago, difference / (60 * 60 * 24 * 7), difference / (60 * 60 * 24 * 7));
            } else if (difference < 60 * 60 * 24 * 7 * 4 * 12) {
                // A month counts as 4 weeks (2,419,200 s) and a year as 12 such months (29,030,400
                // s), so an age of 3,000,000 s falls here and shows as 1 month.
                lastModifiedDate = context.getResources().getQuantityString(R.plurals.fuzzydatetime__months_ago, difference / (60 * 60 * 24 * 7 * 4), difference / (60 * 60 * 24 * 7 * 4));
            } else {
                lastModifiedDate = context.getResources().getQuantityString(R.plurals.fuzzydatetime__years_ago, difference / (60 * 60 * 24 * 7 * 4 * 12), difference / (60 * 60 * 24 * 7 * 4 * 12));
            }

            Collection.CollectionEntry collectionEntry = collection.new CollectionEntry(itemName, displayText, lastModifiedDate);
            collectionItems.add(collectionEntry);
        }

        // The same list is passed twice and is also shared with both listeners, so a position
        // means the same entry in all of them.
        listView.setAdapter(new CollectionListAdapter(this, getContext(), itemLayout, collectionItems, collectionItems));
        listView.setOnItemLongClickListener(new CollectionLongClickListener(this, collectionItems, collection));
        listView.setOnItemClickListener(new CollectionItemClickListener(this, collectionItems, collection));
    }

    public static String getCollectionName(CollectionView collectionView) {
        return collectionView.collectionName;
    }

    public static void selectItem(CollectionView collectionView, Collection collection, Collection.CollectionEntry item) {
        try {
            // The item is stored on the view's current collection, not on the collection argument,
            // and a JSONException from setItem leaves the selection and list unchanged.
            collectionView.collection.itemHolder.setItem(item);
            collectionView.selectedItem = item;
            // If the argument differs from the current collection, setCollection resets
            // selectedItem to null right after it was set.
            collectionView.setCollection(collection);
        } catch (JSONException ex) {
            // Do nothing
        }
    }

    public static void showNewCollectionDialog(CollectionView collectionView, boolean createNew) {
        // createNew is passed on to CollectionCreateListener, which receives the entered name.
        AppHelper.showInputDialog(collectionView.getContext(), R.string.str_collection_new_name, R.string.str_collection_new_name_hint, new CollectionCreateListener(collectionView, createNew));
    }

    public static String getCollectionPath(CollectionView collectionView) {
        return collectionView.collectionPath;
    }

    public static int getDataProvider(CollectionView collectionView) {
        return collectionView.dataProvider;
    }

    public static Collection getCollection(CollectionView collectionView) {
        return collectionView.collection;
    }

    public static Collection.CollectionEntry getSelectedItem(CollectionView collectionView) {
        return collectionView.selectedItem;
    }

    /**
     * Both colors are resolved in the constructor, from attributes or theme defaults.
     */
    public static int getColorSelected(CollectionView collectionView) {
        return collectionView.colorSelected;
    }

    public static int getColorNormal(CollectionView collectionView) {
        return collectionView.colorNormal;
    }
}
