/*
 * Sync request for a plain list of strings stored under the "items" key. fetch fills items from
 * the saved JSON, and buildPayload turns items back into that shape for push.
 */
package android.support.v4;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListSyncRequest extends SyncRequest {

	private final String fileName;
	private final String key;
	/**
	 * Public and mutable, so callers edit it between fetch and push.
	 */
	public ArrayList<String> items = new ArrayList<String>();

	@Override
	protected final String getFileName() {
		return this.fileName;
	}

	@Override
	public final JSONObject fetch(Context context) throws JSONException {
		JSONObject json;
		// Cleared first, so when no JSON is loaded the list ends up empty rather than keeping old
		// entries.
		items.clear();
		json = super.fetch(context);

		if (json != null) {
			JSONArray jsonItems = json.optJSONArray("items");
			final int jsonLength = jsonItems.length();

			for (int i = 0; i < jsonLength; ++i)
				items.add(jsonItems.getString(i));
		}

		return json;
	}

	@Override
	protected final String getKey() {
		return this.key;
	}

	@Override
	public final boolean push(Context context) {
		// Overrides only to make push public.
		return super.push(context);
	}

	public ListSyncRequest(String fileName, String key) {
		this.fileName = fileName;
		this.key = key;
	}

	@Override
	protected final JSONObject buildPayload() {
		JSONObject json = null;
		// Example: items ["a","b"] becomes {"items":["a","b"]}.
		JSONArray array = new JSONArray();
		for (String item : items)
			array.put(item);

		try {
			// On failure the payload stays null, and push then saves nothing and returns false.
			json = SyncRequest.buildJson("items", array);
		} catch (JSONException ex) {
			// no op
		}

		return json;
	}

}
