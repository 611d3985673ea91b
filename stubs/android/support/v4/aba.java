// Stands in for Play services' LifecycleActivity (play-services-base), the activity a GoogleApiClient is
// managed by.
package android.support.v4;

import android.app.Activity;

public final class aba {

    private final Activity activity;

    public aba(Activity activity) {
        this.activity = activity;
    }
}
