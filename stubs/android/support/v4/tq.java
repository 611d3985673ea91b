// Stands in for Play services' Auth (play-services-auth), under the obfuscated names the app uses:
// a = the sign-in client key, b = GOOGLE_SIGN_IN_API, c = GoogleSignInApi.
package android.support.v4;

public final class tq {

    public static final Object a = new Object();
    public static final Object b = new Object();
    public static final uj c = new uj();

    private tq() {
    }
}
