// Stands in for Play services' com.google.android.gms.auth.api.Auth (play-services-auth): GOOGLE_SIGN_IN_API,
// GoogleSignInApi, and the key of the sign-in client, which the library keeps under an obfuscated name
// (here SIGN_IN_CLIENT_KEY).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

    public static final Object SIGN_IN_CLIENT_KEY = new Object();
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
