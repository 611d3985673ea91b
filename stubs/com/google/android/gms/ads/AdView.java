// Stands in for Play services' com.google.android.gms.ads.AdView (Google Mobile Ads): an empty view that
// loads nothing. Every load is answered to its AdListener as "no ad" (onAdFailedToLoad with
// AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdSize getAdSize() {
        return AdSize.BANNER;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoading() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
