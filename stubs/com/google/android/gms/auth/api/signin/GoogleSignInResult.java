// Stands in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult
// (play-services-auth): its Status and the signed-in account (null unless signed in).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {

    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public final Status getStatus() {
        return status;
    }

    public final GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
