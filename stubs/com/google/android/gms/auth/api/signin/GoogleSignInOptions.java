// Stands in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions
// (play-services-auth), under the obfuscated names the app uses: a = the email scope, c = DEFAULT_SIGN_IN,
// nested a = Builder (its field a = the requested scopes, b() = build()).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInOptions {

    public static final Scope a = new Scope("email");
    public static final GoogleSignInOptions c = new GoogleSignInOptions(new HashSet<Scope>());

    private final Set<Scope> scopes;

    private GoogleSignInOptions(Set<Scope> scopes) {
        this.scopes = scopes;
    }

    public static final class a {

        public final Set<Scope> a;

        public a(GoogleSignInOptions options) {
            this.a = new HashSet<Scope>(options.scopes);
        }

        public final GoogleSignInOptions b() {
            return new GoogleSignInOptions(new HashSet<Scope>(a));
        }
    }
}
