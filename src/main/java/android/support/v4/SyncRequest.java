/*
 * Base for requests that load and save one JSON document through AppHelper, addressed by the
 * subclass's key and file name. Subclasses supply the payload that gets saved.
 */
package android.support.v4;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyncRequest {
	/**
	 * Captured once at construction. fetch uses this copy, while push reads SharedOptions.offline
	 * at call time.
	 */
	protected boolean offline = SharedOptions.offline;

	/**
	 * Puts params[0] as the key and params[1] as its value. A key that is not a String throws
	 * JSONException.
	 */
	public static JSONObject buildJson(Object... params) throws JSONException {
		JSONObject json = new JSONObject();
		for (int i = 0; i < 2; i += 2) {
			if (!(params[0] instanceof String)) {
				throw new JSONException("incorrect key");
			}
			json.put((String) params[0], params[1]);
		}
		return json;
	}

	protected abstract String getFileName();

	protected abstract String getKey();

	public JSONObject fetch(Context context) throws JSONException {
		return AppHelper.loadJson(context, getKey(), getFileName(), offline);
	}

	protected abstract JSONObject buildPayload();

	protected boolean push(Context context) {
		boolean result = false;
		String name = getFileName();
		String key = getKey();
		JSONObject payload = buildPayload();

		// A null payload skips the save and returns false.
		if (payload != null) {
			result = AppHelper.saveJson(context, payload, key, name, SharedOptions.offline);
		}

		return result;
	}
}
