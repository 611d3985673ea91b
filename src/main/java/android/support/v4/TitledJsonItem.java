/*
 * Pairs an id with a title, serialises both into a reusable JSONObject and uses the title as its
 * string form.
 */
package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

public class TitledJsonItem implements JsonConvertible {

	public String title;
	/**
	 * One object per item, rewritten on each toJson call, so every caller gets the same instance.
	 */
	public final JSONObject json = new JSONObject();
	private String id;

	protected TitledJsonItem() {
	}

	public TitledJsonItem(String id, String title) {
		this.id = id;
		this.title = title;
	}

	@Override
	public JSONObject toJson() {
		try {
			this.json.put("id", id);
			this.json.put("title", this.title);
		} catch (JSONException e) {
			// Null signals that a put failed.
			return null;
		}
		return this.json;
	}

	@Override
	public String toString() {
		return this.title;
	}
}
