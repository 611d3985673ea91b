// Stands in for Play services' internal sign-in helper (play-services-auth): a(Context, options) =
// the sign-in intent, a(Intent) = the result read from the sign-in activity's answer. It never signs
// anyone in: every result is a failure (status 8, the real INTERNAL_ERROR) without an account.
package android.support.v4;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

public final class up {

    private up() {
    }

    public static Intent a(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    public static ul a(Intent data) {
        return new ul(new Status(8, null, null), null);
    }
}
