/*
 * Marks types that can render themselves as a JSON object.
 */
package android.support.v4;

import org.json.JSONObject;

public interface JsonConvertible {
	public abstract JSONObject toJson();
}
