// Stands in for Play services' internal sign-in client (play-services-auth); a_5 = its GoogleSignInOptions.
package android.support.v4;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class uo {

    public final GoogleSignInOptions a_5;

    uo(GoogleSignInOptions options) {
        this.a_5 = options;
    }
}
