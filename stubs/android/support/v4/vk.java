// Stands in for Play services' ConnectionResult (play-services-base), under the obfuscated names the app
// uses: c = error code, d = resolution, a() = hasResolution().
package android.support.v4;

import android.app.PendingIntent;

public final class vk {

    public final int c;
    public final PendingIntent d;
    private final String message;

    public vk(int statusCode, PendingIntent resolution, String message) {
        this.c = statusCode;
        this.d = resolution;
        this.message = message;
    }

    public final boolean a() {
        return c != 0 && d != null;
    }
}
