// Stands in for Play services' com.google.android.gms.common.ConnectionResult (play-services-base): the
// outcome of a failed connection, its error code and the PendingIntent that may resolve it, which
// startResolutionForResult starts.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult {

    private final int statusCode;
    private final PendingIntent resolution;
    private final String message;

    public ConnectionResult(int statusCode, PendingIntent resolution, String message) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }

    public final int getErrorCode() {
        return statusCode;
    }

    public final PendingIntent getResolution() {
        return resolution;
    }

    public final boolean hasResolution() {
        return statusCode != 0 && resolution != null;
    }

    public final void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}
