package android.support.v4;

import android.view.View;

import com.welderia.widgets.views.CaleidoView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies the clicked tag as a filter and re-renders the view with the stored data.
 */
public final class CaleidoTagClickListener implements View.OnClickListener {
    private JSONArray array;
    private boolean flag;
    private JSONObject json;
    private ItemListWidget.PlaylistViewListener listener;
    private String text;
    private CaleidoView view;

    public CaleidoTagClickListener(CaleidoView caleidoView, JSONObject jSONObject, JSONArray jSONArray, String str, boolean z, ItemListWidget.PlaylistViewListener playlistViewListener) {
        this.view = caleidoView;
        this.json = jSONObject;
        this.array = jSONArray;
        this.text = str;
        this.flag = z;
        this.listener = playlistViewListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view's tag must be a String, which becomes the filter value.
        String str = (String) view.getTag();
        CaleidoView caleidoView = this.view;
        String titleKey = CaleidoView.getTitleKey(this.view);
        String filterKey = CaleidoView.getFilterKey(this.view);
        // The keys and filter are written before renderData so the render applies them.
        caleidoView.titleKey = titleKey;
        caleidoView.filterValue = str;
        caleidoView.filterKey = filterKey;
        CaleidoView.renderData(this.view, this.json, this.array, this.text, this.flag, this.listener);
        // Listeners are told of the filter only after the view has been rebuilt.
        CaleidoView.getItemClickListener(this.view).onTextSelected(str);
    }
}
