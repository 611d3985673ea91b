// Stands in for Play services' GoogleSignInResult (play-services-auth): a = its Status, b = the signed-in
// account (null unless signed in).
package android.support.v4;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public final class ul {

    public final Status a;
    public final GoogleSignInAccount b;

    ul(Status status, GoogleSignInAccount account) {
        this.a = status;
        this.b = account;
    }
}
