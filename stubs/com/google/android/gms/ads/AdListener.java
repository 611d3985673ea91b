// Stands in for Play services' com.google.android.gms.ads.AdListener (Google Mobile Ads), which no
// registry the build uses serves: the callbacks an ad view reports to, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
