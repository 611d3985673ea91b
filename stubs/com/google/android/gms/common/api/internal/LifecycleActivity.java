// Stands in for Play services' com.google.android.gms.common.api.internal.LifecycleActivity
// (play-services-base), the activity a GoogleApiClient is managed by.
package com.google.android.gms.common.api.internal;

import android.app.Activity;

public final class LifecycleActivity {

    private final Activity activity;

    public LifecycleActivity(Activity activity) {
        this.activity = activity;
    }
}
