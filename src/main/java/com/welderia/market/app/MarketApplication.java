package com.welderia.market.app;

import android.content.res.Resources;
import android.support.v4.bss;
import android.support.v4.bza;
import android.support.v4.bzb;
import android.support.v4.bzd;
import android.support.v4.cam;

import tv.syrenor.hubblaster.R;

public class MarketApplication extends bss {

	@Override
	public void onCreate() {
		super.onCreate();

		bzb.a(new bzd());

		// Get the trial period...
		Resources r = getResources();
		int trialPeriodInDays = r.getInteger(R.integer.trial_days);

		// Load the local settings.
		bza.f = new cam(this, "profile.xml");

		// Get the TS for a new instance (first run).
		boolean newInstall = (bza.f.getLong("TS", 0L) == 0L);
		// A stored TS of 0 means no timestamp yet, so only the first launch records the current
		// time; later launches keep that first value.
		if (newInstall) {
			long nextTime = System.currentTimeMillis();
			bza.f.a().putLong("TS", nextTime).apply();
		}
	}
}
