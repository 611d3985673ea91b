package android.support.v4;

import android.view.View;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contract of a list widget that mirrors the playlist or other items; RemoteActivity casts its
 * layout view to this type.
 */
public interface ItemListWidget extends ReadableMarker {

    public interface ItemSelectionListener<T> extends ListActions.ListCallback {
        void refresh();
    }

    public interface PlaylistViewListener {
        void onRowCreated(View row);

        void onAdapterCreated(ImageListControl control);

        void onRowBound(ImageListAdapter.ViewHolder holder, boolean selected);
    }

    void addTrack(JSONObject item);

    View getHeaderView();

    /**
     * The helper's header field decides the row offset in the item listeners.
     */
    AdapterListHelper getHelper();

    void scrollToPosition(int position);

    <T extends TitledJsonItem> void setItems(List<T> items, int selected, PlaylistViewListener itemFactory);

    void setJsonItems(JSONArray items, String titleKey, PlaylistViewListener itemFactory);

    void setOnItemClickListener(ListActions.ListCallback listener);

    void clearItems();
}
