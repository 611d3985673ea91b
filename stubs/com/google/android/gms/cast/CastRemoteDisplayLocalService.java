// Stands in for Play services' com.google.android.gms.cast.CastRemoteDisplayLocalService (play-services-cast):
// a service nothing binds to. It casts nothing; the real one presents on a Cast remote display.
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CastRemoteDisplayLocalService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
