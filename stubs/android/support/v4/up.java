// Stands in for Play services' internal sign-in helper (play-services-auth): a(Context, options) =
// the sign-in intent, a(Intent) = the result read from the sign-in activity's answer. There is no Google
// account here: whenever the app asks, the answer signs in one stand-in account (id, name, e-mail and ID
// token below), so that the app's own code runs on. It grants nothing: what is owned is the billing
// stand-in's answer (pn).
package android.support.v4;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

public final class up {

    private up() {
    }

    public static Intent a(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    public static ul a(Intent data) {
        GoogleSignInAccount account = new GoogleSignInAccount();
        account.b_3 = "standin-user-1";
        account.c = "standin-id-token";
        account.d = "standin.user@example.org";
        account.e = "Stand-in User";
        return new ul(new Status(0, null, null), account);
    }
}
