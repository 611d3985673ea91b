// Stands in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (play-services-auth), under the obfuscated field names the app reads: b_3 = id, c = ID token,
// d = email, e = display name. The stand-in sign-in (up) hands out one stand-in account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    public String b_3;
    public String c;
    public String d;
    public String e;
}
