// Stands in for Play services' com.google.android.gms.common.api.Status (play-services-base): a status code,
// its message and the PendingIntent that may resolve it.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent resolution;

    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getStatusMessage() {
        return statusMessage;
    }

    public final PendingIntent getResolution() {
        return resolution;
    }

    public final boolean isSuccess() {
        return statusCode <= 0;
    }
}
