/*
 * Lets the user pick items from a dialog and keeps the chosen ones in the fragment's JSON config,
 * keyed by title. showItemDialog loads the items with loadItems and opens a list dialog.
 * onItemClick writes the item at the clicked position into config, saves it and calls bindAdapter,
 * so the dialog must have been opened first or items is still null. onItemRemoved lets handleItem
 * claim an item before falling back to removeItem. Subclasses supply loadItems, handleItem and
 * bindAdapter, and the view with id favorites becomes listView.
 */
package android.support.v4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;
import android.support.v4.app.FragmentActivity;

public abstract class BaseCaleidoFragment<T, S, W extends View> extends ConfigFragment
        implements ListActions.ListCallback<S>, AdapterView.OnItemClickListener {
    /**
     * Above zero, onReset opens the selection dialog; zero or less makes onReset do nothing.
     */
    private int maxSelections;

    protected W listView;

    /**
     * Filled by showItemDialog and read by onItemClick; a click position indexes the list as last
     * loaded.
     */
    private ArrayList<T> items;

    private int dialogStyle;

    /**
     * Decides in onItemRemoved whether removal first asks the user to confirm.
     */
    protected boolean deletable;

    public BaseCaleidoFragment(String configKey, int maxSelections, int dialogStyle, int itemStyle, int numColumns){
        this(configKey, R.layout.fragment_caleido, dialogStyle, maxSelections, itemStyle, numColumns);
    }

    public BaseCaleidoFragment(String configKey, int layoutId, int dialogStyle, int maxSelections, int itemStyle, int numColumns){
        super(layoutId, configKey);

        this.maxSelections = maxSelections;
        this.dialogStyle = dialogStyle;
    }

    public BaseCaleidoFragment(String configKey, int maxSelections, int itemStyle, int numColumns){
        // Uses the platform simple_list_item_1 layout as the dialog style.
        this(configKey, R.layout.fragment_caleido, android.R.layout.simple_list_item_1, maxSelections, itemStyle, numColumns);
    }

    public BaseCaleidoFragment(JSONObject config, int dialogStyle, int maxSelections, int itemStyle){
        this(config, R.layout.fragment_caleido, dialogStyle, maxSelections, itemStyle);
    }

    public BaseCaleidoFragment(JSONObject config, int layoutId, int dialogStyle, int maxSelections, int itemStyle){
        this(config, layoutId, dialogStyle, maxSelections, itemStyle, 61440);
    }

    public BaseCaleidoFragment(JSONObject config, int layoutId, int dialogStyle, int maxSelections, int itemStyle, int numColumns){
        super(layoutId, config);

        this.maxSelections = maxSelections;
        this.dialogStyle = dialogStyle;
    }

    /**
     * Builds one object mapping each item's title to its JSON with the image entry dropped; a
     * later item with a repeated title overwrites the earlier one. When an item is itself a
     * JSONObject, toJson returns that same object, so the removal also changes the item.
     */
    protected static JSONObject toJsonObject(ArrayList<TitledJsonItem> items) throws JSONException {
        JSONObject configuration = new JSONObject();
        for(TitledJsonItem i : items){
            JSONObject json = BaseCaleidoFragment.toJson(i);
            json.remove("image");
            configuration.put(BaseCaleidoFragment.getTitle(i), json);
        }
        return configuration;
    }

    /**
     * Drops the entry from config, persists it and rebuilds the list; reached directly or through
     * ItemRemover after confirmation.
     */
    void removeItem(String title){
        config.remove(title);
        saveConfig();
        bindAdapter();
    }

    /**
     * JSON items give their title entry, which optString turns into an empty string when it is
     * missing; any other item uses toString.
     */
    public static String getTitle(Object item){
        return item instanceof JSONObject ?
                ((JSONObject) item).optString("title") :
                item.toString();
    }

    /**
     * Null yields null and a JSONObject is returned as is; JsonConvertible items convert
     * themselves, and any other type throws IllegalArgumentException.
     */
    public static JSONObject toJson(Object item){
        if(item == null){
            return null;
        }
        if(item instanceof JSONObject){
            return (JSONObject) item;
        }else if(item instanceof JsonConvertible){
            return ((JsonConvertible) item).toJson();
        }else{
            throw new IllegalArgumentException("item has an unsupported type");
        }
    }

    public static void prepare(){

    }

    /**
     * Hook run for each item before binding; GridCaleidoFragment ignores the returned value, so an
     * override there only has effect by changing the item itself.
     */
    public T prepareItem(T item){
        return item;
    }

    @Override
    public final void onItemSelected(int position, String tag, S item) {
        // The boolean from handleItem is ignored for selections.
        handleItem(tag, item, false);
    }

    @Override
    public void onTextSelected(String text) {
    }

    @Override
    public final void setConfig(JSONObject config) {
        // super replaces a null config with createDefaultConfig before the list is rebound.
        super.setConfig(config);
        // the list only exists once the view has been created
        if(listView != null){
            bindAdapter();
        }
    }

    public abstract boolean handleItem(String title, S item, boolean remove);

    @Override
    public final void onItemRemoved(int position, String tag, S item) {
        // A true result means handleItem dealt with the removal and nothing else happens;
        // otherwise deletable items go through a confirm dialog whose action is ItemRemover, and
        // the rest are removed at once.
        if(!handleItem(tag, item, true)){
            if(deletable){
                AppHelper.showConfirmDialog(getActivity(), R.string.str_caleido_delete, tag, new ItemRemover(this, tag));
            }else{
                removeItem(tag);
            }
        }
    }

    public abstract ArrayList<T> loadItems();

    /**
     * Items are loaded for each dialog, so it lists the current category. The dialog is 70% of the
     * screen width, e.g. 1920 px gives 1344.
     */
    public final void showItemDialog(){
        items = loadItems();
        FragmentActivity activity = getActivity();

        ServiceHolder fragmentHolder = new ServiceHolder(this);

        int modalSize = (int) (ScreenUtils.metrics.widthPixels * .7f);
        ButtonDialogFragment.openDialog(activity,
                R.layout.dialog_list,
                modalSize,
                new ListDialogCallback(fragmentHolder, maxSelections, activity, items, dialogStyle));
    }

    public abstract void onDataChanged();

    public abstract void bindAdapter();

    @Override
    public final void onReset(){
        if(maxSelections > 0){
            showItemDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The cast is unchecked: W erases to View, so a favorites view of another type is only
        // caught where a subclass uses it as W.
        listView = (W) view.findViewById(R.id.favorites);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items is set by showItemDialog; a click before any dialog was opened throws
        // NullPointerException.
        T item = items.get(position);
        try {
            // Stored under its title, replacing any entry with the same title; a JSONException
            // skips both the save and the rebind.
            config.put(getTitle(item), toJson(item));

            saveConfig();

            bindAdapter();
        } catch (JSONException e) {
            //do nothing
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView looked up favorites; failing here stops a layout without it before the
        // first list call.
        if(listView == null){
            throw new IllegalArgumentException("Cannot find a CaleidoView as root element or as children of root layout with id 'favorites'");
        }
    }
}
