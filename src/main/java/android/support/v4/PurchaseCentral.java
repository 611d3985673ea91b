/*
 * Coordinates purchase checks between listeners and the store provider. Each instance logs in to
 * the inventory cache, then either initializes the static store or, if there is none, posts an
 * empty update. purchase answers listeners from the cache or asks the store to connect; the store
 * later calls back into login, onInventoryLoaded or recordPurchase. Inventory changes are posted
 * to a Handler, applied, and sent to each listener keyed by encoded product id. store and
 * storeUnavailable are static and shared by all instances.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public final class PurchaseCentral {

	public String errorMessage = null;

	public interface StoreProvider {

		interface PurchaseItemListener {
			String getProductId();
			String getEncodedId();
			void onPurchaseChecked(final boolean purchased);
		}

		void init(final Activity activity, final PurchaseCentral listener);
		void connect(final Activity activity);
		boolean startPurchase(final Activity activity, final PurchaseItemListener listener);
		void disconnect(final Activity activity);
		void onActivityResult(final int requestCode, final int resultCode, final Intent data);

	}

	public static final class NoStoreException extends Throwable {
	}

	/* Rate Limiter */
	RateLimiter rateLimiter;

	public static StoreProvider store;

	public static boolean storeUnavailable = false;

	/**
	 * Created on the constructing thread, so posted updates run on that thread's looper.
	 */
	private Handler handler = new Handler();

	String userId;

	private Context context;

	/**
	 * Keyed by encoded id, so a second listener for the same product replaces the first.
	 */
	private HashMap<String, StoreProvider.PurchaseItemListener> listeners = new HashMap<String, StoreProvider.PurchaseItemListener>();

	public boolean purchasing = false;

	public PurchaseCentral(final Activity context) {
		InventoryCache.loginSafely(context);

		// Limits how often SetupTask may query inventory or start sign-in; SetupTask acquires it
		// first.
		this.rateLimiter = new RateLimiter();
		this.rateLimiter.maxCalls = 10;      // 10 llamadas
		this.rateLimiter.windowMillis = 5*60 * 1000; // en 5 minutos
		this.rateLimiter.cooldownMillis = 2 * 1000;  // con 2 segundos de enfriamiento

		this.context = context.getApplicationContext();

		if (store != null) {
			store.init(context, this);
		}
		else {
			this.postUpdate(null);
		}
	}

	/**
	 * Each listener gets its own entry from tbl, and a missing entry counts as false. Without a
	 * cache, every listener gets false.
	 */
	private void notifyListeners() {
		if (InventoryCache.hasCache()) {
			final InventoryCache cache = InventoryCache.instance;
			JSONObject itemTable = cache.hasInventory ? cache.inventory.optJSONObject("tbl") : null;
			if (itemTable == null) {
				// no hay inventory
				itemTable = new JSONObject();
			}
			for (final String id : this.listeners.keySet()) {
				this.notifyListener(id, itemTable.optBoolean(id));
			}
		}
		else {
			// hay que hacer login
			for (final String id : this.listeners.keySet()) {
				this.notifyListener(id, false);
			}
		}
	}

	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (store != null) {
			store.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void setStore(final StoreProvider store) {
		PurchaseCentral.store = store;
	}

	private void notifyListener(final String encodedId, final boolean hasItem) {
		final StoreProvider.PurchaseItemListener listener = this.listeners.get(encodedId);
		if (listener != null) {
			listener.onPurchaseChecked(hasItem);
		}
	}

	public static void shutdown(final Activity activity) {
		if (store != null) {
			store.disconnect(activity);
		}
		Log.w("PurchaseCentral", "SHUTDOWN :)");
	}

	/**
	 * Uses the same md5 as the items' getEncodedId, so inventory keys line up with listener keys.
	 */
	static String encode(final String id) {
		return StringUtils.md5(id);
	}

	private void postUpdate(final JSONObject jObject) {
		this.handler.post(new JsonUpdateTask(this, jObject));
	}

	public final void addListener(final StoreProvider.PurchaseItemListener listener) {
		this.listeners.put(listener.getEncodedId(), listener);
	}

	/**
	 * Runs on SetupTask's thread: the save happens there and only the listener update is posted.
	 * InventoryCache.instance must already exist from a login.
	 */
	final void onInventoryLoaded(JSONObject input) {
		if (input != null) {
			InventoryCache.instance.saveInventory(this.context, input);
			this.postUpdate(InventoryCache.instance.inventory);
		}
		else {
			// Failed to get inventory
			this.postUpdate(null);
		}
	}

	/**
	 * Returns true when the answer is immediate, either because the store is unavailable or
	 * because the cached inventory went to listeners. Returns false when a check is already
	 * running or a connect was just started.
	 */
	public final boolean purchase(final Activity context) throws NoStoreException {
		if (store == null) {
			throw new NoStoreException();
		}

		boolean result = true;

		if (storeUnavailable) {
			result = true;
			this.postUpdate(null);
		}
		else if (this.purchasing) {
			result = false;
		}
		else {
			// reconnect, reauth and recheck inventory
			if (!InventoryCache.hasCache()) {
				this.purchasing = true;
				store.connect(context);
				result = false;
			}
			else {
				this.notifyListeners();
			}
		}
		return result;
	}

	/**
	 * On a cache hit, adopts the cached user id and applies its inventory. On a miss, it only
	 * records the given id so handleAuthBundle can decide to connect. With no id at all, every
	 * listener is told nothing is owned.
	 */
	final boolean login(final String userId) {
		boolean ok = false;
		try {
			if (InventoryCache.login(this.context, userId)) {
				this.userId = InventoryCache.instance.userId;
				this.applyInventory(InventoryCache.instance.inventory);
				ok = true;
			}
			else {
				this.userId = userId;
			}
		}
		catch (InventoryCache.InventoryException e) {
			this.applyInventory(null);
		}
		return ok;
	}

	/**
	 * Marks the product in the cached table and posts the whole inventory, so every listener hears
	 * its current state; without a cache nothing changes.
	 */
	final void recordPurchase(final String product) {
		if (!InventoryCache.hasCache()) {
			Log.e("PurchaseCentral", "No hay credenciales para una compra?");
		}
		else {
			InventoryCache.instance.markPurchased(product);
			this.postUpdate(InventoryCache.instance.inventory);
		}
	}

	/**
	 * A non-null inventory is stored and pushed, and null clears the cache flags. Listeners are
	 * notified either way, even when no instance exists.
	 */
	final void applyInventory(JSONObject inventory) {
		if (InventoryCache.instance != null) {
			if (inventory != null) {
				InventoryCache.instance.loadInventory(this.context, inventory);
			}
			else {
				InventoryCache.instance.inventory = null;
				InventoryCache.instance.hasInventory = false;
			}

		}
		this.notifyListeners();
	}

	/**
	 * Remembers the store and activity that started sign-in, so callbacks on other threads can
	 * reach the auth handler.
	 */
	public static final class StoreSession {

		public GoogleBillingStore store;
		public Activity activity;

		StoreSession(final GoogleBillingStore store, final Activity activity) {
			this.store = store;
			this.activity = activity;
		}

		/**
		 * Calls the auth handler with no bundle, which returns false without acting.
		 */
		public final void queryPurchases() {
			GoogleBillingStore.handleBundle(this.store, this.activity, null);
		}
	}

}
