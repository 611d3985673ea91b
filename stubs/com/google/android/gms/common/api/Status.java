// Stands in for Play services' com.google.android.gms.common.api.Status (play-services-base), under the
// obfuscated member names the app calls: a() = isSuccess(), f = status code, g = status message,
// h = resolution.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {

    public final int f;
    public final String g;
    public final PendingIntent h;

    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.f = statusCode;
        this.g = statusMessage;
        this.h = resolution;
    }

    public final boolean a() {
        return f <= 0;
    }
}
