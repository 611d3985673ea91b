// Stands in for Play services' GoogleApiClient (play-services-base), under the obfuscated names the app
// uses: vt.a = Builder, vt.b = ConnectionCallbacks, vt.c = OnConnectionFailedListener; b() = getContext(),
// a(key) = getClient(key), e() = connect(), g() = disconnect(). It connects to no service: connect()
// reports "connected" to the callbacks on the main thread, and a client managed by an activity (the
// builder's b_3) connects when it is built, as the real auto-managed client does on start.
package android.support.v4;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class vt {

    private final Context context;
    private final GoogleSignInOptions signInOptions;
    private final vt.b callbacks;

    vt(Context context, GoogleSignInOptions signInOptions, vt.b callbacks) {
        this.context = context;
        this.signInOptions = signInOptions;
        this.callbacks = callbacks;
    }

    public final Context b() {
        return context;
    }

    public final Object a(Object clientKey) {
        return clientKey == tq.a ? new uo(signInOptions) : null;
    }

    public final void e() {
        if (callbacks != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.a((Bundle) null);
                }
            });
        }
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
        private vt.b callbacks;
        public int c;
        public vt.c d;
        public aba b_3;

        public a(Context context) {
            this.context = context;
        }

        public final a a(vt.b callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public final a a(Object api, GoogleSignInOptions options) {
            if (api == tq.b) {
                this.signInOptions = options;
            }
            return this;
        }

        public final vt b() {
            vt client = new vt(context, signInOptions, callbacks);
            if (b_3 != null) {
                client.e();
            }
            return client;
        }
    }
}
