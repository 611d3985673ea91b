// Stands in for Play services' com.google.android.gms.ads.AdRequest (Google Mobile Ads): a request
// built by its Builder; it carries nothing, since the stand-in AdView loads no ad.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
