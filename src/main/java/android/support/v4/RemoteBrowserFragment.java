package android.support.v4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

/**
 * The host's music library as seen by a guest. The albums and artists come with the host's
 * settings ("lib" and "artists"); a tapped one is asked for its tracks (10005 for an album, 10020
 * for an artist), and the reply arrives through dispatch. A tapped track goes to the listener.
 */
public class RemoteBrowserFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public BrowserCallbacks listener;
    public JsonTextAdapter adapter;
    private ListView list;
    private JSONArray rows;
    /**
     * True while the tracks of one album or artist are shown.
     */
    private boolean showingTracks;

    public RemoteBrowserFragment() {
        super(0);
    }

    private static void addRows(JSONArray rows, Object catalogue, int requestId) throws JSONException {
        if (catalogue instanceof JSONObject) {
            JSONObject items = (JSONObject) catalogue;
            Iterator<String> keys = items.keys();
            while (keys.hasNext()) {
                JSONObject item = items.optJSONObject(keys.next());
                if (item != null) {
                    JSONObject row = new JSONObject();
                    row.put("title", item.optString("title"));
                    row.put("itemId", item.optString("id"));
                    row.put("request", requestId);
                    rows.put(row);
                }
            }
        }
    }

    private void show(JSONArray items, boolean tracks) {
        this.rows = items;
        this.showingTracks = tracks;
        if (this.list != null) {
            this.adapter = new JsonTextAdapter(this.list.getContext(), items, "title");
            this.list.setAdapter(this.adapter);
        }
    }

    /**
     * Lists the albums, then the artists, from the settings the host sent on connecting.
     */
    public final void showCatalogue() {
        JSONArray items = new JSONArray();
        try {
            addRows(items, HubApplication.getSetting("lib"), 10005);
            addRows(items, HubApplication.getSetting("artists"), 10020);
        } catch (JSONException e) {
        }
        show(items, false);
    }

    /**
     * Takes the host's reply to a track request; any other code is left unhandled.
     */
    public final boolean dispatch(BaseFragment origin, int code, Object[] args) {
        if ((code == 10005 || code == 10020) && args != null && args.length > 0 && args[0] instanceof JSONObject) {
            JSONArray clips = ((JSONObject) args[0]).optJSONArray("clips");
            if (clips != null) {
                show(clips, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = new ListView(inflater.getContext());
        }
        this.list = view instanceof ListView ? (ListView) view : (ListView) view.findViewById(R.id.list);
        this.list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.rows != null) {
            show(this.rows, this.showingTracks);
        } else {
            showCatalogue();
        }
    }

    /**
     * The catalogue is read again each time the page is shown, unless tracks are shown.
     */
    @Override
    public void showStep(int step) {
        super.showStep(step);
        if (!this.showingTracks) {
            showCatalogue();
        }
    }

    /**
     * Back from a track list returns to the catalogue.
     */
    @Override
    public boolean handleBack() {
        if (this.showingTracks) {
            showCatalogue();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject row = this.rows.optJSONObject(position);
        if (row == null) {
            return;
        }
        if (this.showingTracks) {
            if (this.listener != null) {
                this.listener.onItemAction(position, row, "ADD", view);
            }
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("itemId", row.optString("itemId"));
            BluetoothController.instance.connection.sendMessage(row.optInt("request"), request);
        } catch (BluetoothHelper.BusyException | BluetoothHelper.NotServingException | JSONException e) {
            AppHelper.showDebug(getContext(), e.getMessage());
        }
    }
}
