// Stands in for Play services' internal sign-in helper (play-services-auth), which the library keeps under
// an obfuscated name; SignInHelper is a plain name for it. getSignInIntent = the sign-in intent,
// getSignInResultFromIntent = the result read from the sign-in activity's answer. There is no Google
// account here: whenever the app asks, the answer signs in one stand-in account (id, name, e-mail and ID
// token below), so that the app's own code runs on. It grants nothing: what is owned is the billing
// stand-in's answer (pn).
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class SignInHelper {

    private SignInHelper() {
    }

    public static Intent getSignInIntent(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = new GoogleSignInAccount("standin-user-1", "standin-id-token",
                "standin.user@example.org", "Stand-in User");
        return new GoogleSignInResult(account, new Status(0, null, null));
    }
}
