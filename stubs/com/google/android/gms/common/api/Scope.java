// Stands in for Play services' com.google.android.gms.common.api.Scope (play-services-base): the name of
// an OAuth scope asked for at sign-in.
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
