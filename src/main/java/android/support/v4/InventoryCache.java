/*
 * Holds the signed-in user's owned-item table as a JSON object and persists it through SyncRequest
 * under a per-user key. A single static instance is replaced on each successful login. Its
 * inventory has the shape {uid, tbl: {encodedId: true}}, and hasInventory lets PurchaseCentral
 * tell a loaded cache from none. The USERID preference carries the last user id across runs.
 */
package android.support.v4;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class InventoryCache extends SyncRequest {

	static InventoryCache instance;

	String userId;

	boolean hasInventory = false;

	JSONObject inventory = new JSONObject();

	/**
	 * Must be assigned before login, which reads and writes the stored user id through it.
	 */
	public static AppPreferences preferences;

	public final class InventoryException extends Exception {

	}

	private InventoryCache(final String uid) throws InventoryException {
		if (uid == null) {
			throw new InventoryException();
		}
		this.userId = uid;
	}

	/**
	 * A null id falls back to the stored one; if both are null the constructor throws and the
	 * previous instance stays in place. Returns true only when a saved inventory is fetched.
	 */
	static boolean login(final Context context, String googleId) throws InventoryException {
		boolean ret = false;
		if (googleId == null) {
			googleId = preferences.getString("USERID", null);
		}
		instance = new InventoryCache(googleId);
		// Storing the id lets later logins without one reuse it.
		preferences.edit().putString("USERID", googleId).apply();

		try {
			ret = instance.fetch(context) != null;
		}
		catch (JSONException je) {
			// no cache para ti
		}
		return ret;
	}

	/**
	 * Logs in from the stored id only; a missing id yields false instead of an exception.
	 */
	public static boolean loginSafely(final Context context) {
		boolean result = false;
		try {
			result = login(context, null);
		}
		catch (InventoryException ex) {
			result = false;
		}
		return result;
	}

	/**
	 * Deletes the cached inventory file for the current user, using the md5 of the key as the file
	 * name when the offline flag is set.
	 */
	public static void clearCache(final Context context) {
		if (instance != null && instance.hasInventory) {
			final String filename = instance.getFileName();
			String key = instance.getKey();

			if (instance.offline) {
				key = StringUtils.md5(key);
			}

			final File file = new File(
				AppHelper.getCacheDir(context, SharedOptions.VERSION),
				filename + File.separator + key
			);

			if (file.exists()) {
				file.delete();
			}
		}
	}

	public static boolean hasCache() {
		return instance != null && instance.hasInventory;
	}

	/** True (no ads) once the inventory lists the remove-ads item as owned; unknown counts as not owned. */
	public static boolean isIdle() {
		final JSONObject owned = instance == null || instance.inventory == null ? null : instance.inventory.optJSONObject("tbl");
		return owned != null && owned.optBoolean(AdConstants.removeAdsKey);
	}

	@Override
	protected final String getFileName() {
		return "basket";
	}

	@Override
	public final JSONObject fetch(final Context context) throws JSONException {
		// Mirrors whatever the parent fetch returns, so a null result also clears hasInventory.
		final JSONObject ret = super.fetch(context);
		this.inventory = ret;
		this.hasInventory = ret != null;
		return ret;
	}

	/**
	 * Replaces the inventory, then pushes it to storage and returns push's result.
	 */
	final boolean loadInventory(final Context context, final JSONObject inventory) {
		this.inventory = inventory;
		this.hasInventory = inventory != null;
		return this.push(context);
	}

	/**
	 * Sets the product's entry in tbl to true in memory only. Returns false when tbl is missing or
	 * the put fails.
	 */
	final boolean markPurchased(final String product) {
		boolean ret = true;
		try {
			this.inventory.getJSONObject("tbl").put(product, true);
		}
		catch (JSONException e) {
			ret = false;
		}
		return ret;
	}

	@Override
	protected final String getKey() {
		// For user "42" the key is "inventory_42".
		return "inventory_" + this.userId;
	}

	/**
	 * Wraps a raw table such as {md5(id): true} as {uid: userId, tbl: table} and stores it; a null
	 * table returns false and changes nothing.
	 */
	final boolean saveInventory(final Context context, JSONObject inventory) {
		boolean result = false;

		try {
			if (inventory != null) {
				JSONObject j = new JSONObject();
				j.put("uid", this.userId);
				j.put("tbl", inventory);
				result = this.loadInventory(context, j);
			}
		}
		catch (JSONException jse) {
			result = false;
		}

		return result;
	}

	@Override
	protected final JSONObject buildPayload() {
		return this.inventory;
	}

}
