// Stands in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions
// (play-services-auth): DEFAULT_SIGN_IN and the Builder (requestEmail() adds the email scope, build()).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInOptions {

    private static final Scope SCOPE_EMAIL = new Scope("email");
    /**
     * DEFAULT_SIGN_IN holds no scopes in this stub, unlike Play services, where it requests the
     * user ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new HashSet<Scope>());

    private final Set<Scope> scopes;

    private GoogleSignInOptions(Set<Scope> scopes) {
        this.scopes = scopes;
    }

    public static final class Builder {

        private final Set<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            this.scopes = new HashSet<Scope>(options.scopes);
        }

        public final Builder requestEmail() {
            scopes.add(SCOPE_EMAIL);
            return this;
        }

        public final GoogleSignInOptions build() {
            return new GoogleSignInOptions(new HashSet<Scope>(scopes));
        }
    }
}
