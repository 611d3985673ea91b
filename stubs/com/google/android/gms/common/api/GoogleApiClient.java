// Stands in for Play services' com.google.android.gms.common.api.GoogleApiClient (play-services-base), with
// its Builder, ConnectionCallbacks and OnConnectionFailedListener. It connects to no service: connect()
// reports "connected" to the callbacks on the main thread, and a client managed by an activity
// (enableAutoManage) connects when it is built, as the real auto-managed client does on start.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInClientImpl;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleActivity;

public class GoogleApiClient {

    private final Context context;
    private final GoogleSignInOptions signInOptions;
    private final ConnectionCallbacks callbacks;

    GoogleApiClient(Context context, GoogleSignInOptions signInOptions, ConnectionCallbacks callbacks) {
        this.context = context;
        this.signInOptions = signInOptions;
        this.callbacks = callbacks;
    }

    public final Context getContext() {
        return context;
    }

    public final Object getClient(Object clientKey) {
        return clientKey == Auth.SIGN_IN_CLIENT_KEY ? new SignInClientImpl(signInOptions) : null;
    }

    public final void connect() {
        if (callbacks != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnected((Bundle) null);
                }
            });
        }
    }

    /**
     * Does nothing in this stub, unlike Play services, where it closes the client's connection.
     */
    public final void disconnect() {
    }

    public interface ConnectionCallbacks {
        void onConnectionSuspended(int cause);

        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private GoogleSignInOptions signInOptions;
        private ConnectionCallbacks callbacks;
        private int clientId;
        /**
         * Kept but never called in this stub; Play services calls it when a connection failure
         * cannot be resolved.
         */
        private OnConnectionFailedListener unresolvedConnectionFailedListener;
        private LifecycleActivity lifecycleActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder enableAutoManage(FragmentActivity activity, int clientId,
                OnConnectionFailedListener unresolvedConnectionFailedListener) {
            if (clientId < 0) {
                throw new IllegalArgumentException("clientId must be non-negative");
            }
            this.clientId = clientId;
            this.unresolvedConnectionFailedListener = unresolvedConnectionFailedListener;
            this.lifecycleActivity = new LifecycleActivity(activity);
            return this;
        }

        public final Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * Only Auth.GOOGLE_SIGN_IN_API is recorded here and any other API is ignored, whereas Play
         * services adds every API passed in.
         */
        public final Builder addApi(Object api, GoogleSignInOptions options) {
            if (api == Auth.GOOGLE_SIGN_IN_API) {
                this.signInOptions = options;
            }
            return this;
        }

        public final GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, signInOptions, callbacks);
            if (lifecycleActivity != null) {
                client.connect();
            }
            return client;
        }
    }
}
