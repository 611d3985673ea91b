// Stands in for Play services' GoogleSignInApi (play-services-auth); the app only holds it.
package android.support.v4;

public final class uj {
}
