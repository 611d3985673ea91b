// Stands in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (play-services-auth): the id, ID token, e-mail and display name of a signed-in account. The stand-in
// sign-in (SignInHelper) hands out one stand-in account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public final String getId() {
        return id;
    }

    public final String getIdToken() {
        return idToken;
    }

    public final String getEmail() {
        return email;
    }

    public final String getDisplayName() {
        return displayName;
    }
}
