/*
 * Sets up the application on start. It installs a Google billing store on PurchaseCentral, opens
 * the "profile.xml" preferences into the shared InventoryCache.preferences field, and on first run
 * stores the current time under "TS".
 */
package com.welderia.market.app;

import android.content.res.Resources;
import android.support.v4.HubApplication;
import android.support.v4.InventoryCache;
import android.support.v4.PurchaseCentral;
import android.support.v4.GoogleBillingStore;
import android.support.v4.AppPreferences;

import tv.syrenor.hubblaster.R;

public class MarketApplication extends HubApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// The store is installed before the preferences are loaded, so code that runs after
		// onCreate finds a billing store already in place.
		PurchaseCentral.setStore(new GoogleBillingStore());

		// Get the trial period...
		Resources r = getResources();
		int trialPeriodInDays = r.getInteger(R.integer.trial_days);

		// Load the local settings.
		InventoryCache.preferences = new AppPreferences(this, "profile.xml");

		// Get the TS for a new instance (first run).
		boolean newInstall = (InventoryCache.preferences.getLong("TS", 0L) == 0L);
		// A missing "TS" reads as the default 0 and counts as a new install. The time is written
		// once, and later launches leave it unchanged.
		if (newInstall) {
			long nextTime = System.currentTimeMillis();
			InventoryCache.preferences.edit().putLong("TS", nextTime).apply();
		}
	}
}
