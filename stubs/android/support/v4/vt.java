// Stands in for Play services' GoogleApiClient (play-services-base), under the obfuscated names the app
// uses: vt.a = Builder, vt.b = ConnectionCallbacks, vt.c = OnConnectionFailedListener; b() = getContext(),
// a(key) = getClient(key), e() = connect(), g() = disconnect(). It never connects, so no callback is
// ever reported and nobody is signed in.
package android.support.v4;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class vt {

    private final Context context;
    private final GoogleSignInOptions signInOptions;

    vt(Context context, GoogleSignInOptions signInOptions) {
        this.context = context;
        this.signInOptions = signInOptions;
    }

    public final Context b() {
        return context;
    }

    public final Object a(Object clientKey) {
        return clientKey == tq.a ? new uo(signInOptions) : null;
    }

    public final void e() {
    }

    public final void g() {
    }

    public interface b {
        void a(int cause);

        void a(Bundle connectionHint);
    }

    public interface c {
        void a(vk result);
    }

    public static final class a {

        private final Context context;
        private GoogleSignInOptions signInOptions;
        public int c;
        public vt.c d;
        public aba b_3;

        public a(Context context) {
            this.context = context;
        }

        public final a a(vt.b callbacks) {
            return this;
        }

        public final a a(Object api, GoogleSignInOptions options) {
            if (api == tq.b) {
                this.signInOptions = options;
            }
            return this;
        }

        public final vt b() {
            return new vt(context, signInOptions);
        }
    }
}
