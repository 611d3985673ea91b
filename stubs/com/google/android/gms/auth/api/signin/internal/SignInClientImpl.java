// Stands in for Play services' internal sign-in client (play-services-auth), which the library keeps under
// an obfuscated name; SignInClientImpl is a plain name for it. It holds the client's GoogleSignInOptions.
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInClientImpl {

    private final GoogleSignInOptions signInOptions;

    public SignInClientImpl(GoogleSignInOptions options) {
        this.signInOptions = options;
    }

    public final GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }
}
