// Stands in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth);
// the app only holds it.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInApi {
}
