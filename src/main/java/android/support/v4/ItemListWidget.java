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
        void onHeaderClick(View view);

        void onItemPicked(ImageListControl fieldSet);

        void onRowBound(ImageListAdapter.ViewHolder viewHolder, boolean z);
    }

    void addTrack(JSONObject jSONObject);

    View getHeaderView();

    /**
     * The helper's header field decides the row offset in the item listeners.
     */
    AdapterListHelper getHelper();

    void scrollToPosition(int i);

    <T extends TitledJsonItem> void setItems(List<T> list, int i, PlaylistViewListener playlistViewListener);

    void setJsonItems(JSONArray jSONArray, String str, PlaylistViewListener playlistViewListener);

    void setOnItemClickListener(ListActions.ListCallback listCallback);

    void clearItems();
}
