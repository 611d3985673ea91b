package android.support.v4;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.google.android.gms.auth.api.credentials.PasswordSpecification;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Process-wide instance, created on the first getInstance call.
 */
public final class ClientManager {
    private static ClientManager instance;

    /**
     * Lock used to synchronize access to shared fields.
     */
    public final Object lock = new Object();
    final Handler handler;

    private ClientManager()
    {
        // Bound to the main Looper, so delayed messages run on the UI thread whichever thread
        // built the instance.
        handler = new Handler(Looper.getMainLooper(), new DelayedMessageCallback(this));
    }

    public static ClientManager getInstance()
    {
        if (null == instance)
            instance = new ClientManager();
        return instance;
    }

    public final void acquire() {
        synchronized (lock ){
        }
    }

    public final void release() {
        synchronized (lock ){
        }
    }

    public final boolean isHeld() {
        synchronized (lock){
            return false;
        }
    }


    @TargetApi(14)
    public final static class ClientImpl implements ApiConnection, ManagedComponent, ResultHolder, ResultListener {
        WeakReference<BottomNavigationView.a> sceneRef;
        public String tag;
        public Class<?> type;
        public Bundle savedState;
        public FragmentHolder fragment;
        public String name;
        public PasswordSpecification spec;
        public Bundle args;
        public Set<Scope> scopes;
        public volatile Object result2;
        public AppBarLayout.Behavior.a<ServiceApi.Client, ?> callback2;
        public Bundle extras;
        public int count;
        public long startTime;
        public long endTime;

        /** The clients to connect. */
        public Map<ServiceApi.ClientKey<?>, ApiClientHolder<?>> pending;
        /** The clients used while signing in. */
        public Map<ServiceApi.ClientKey<?>, ApiClientHolder<?>> queued;

        public ClientState client;

        /** Synchronization objects shared by the various internal clients. */
        public Lock lock;
        public Condition condition;

        /** Whether a connection was started. */
        public boolean connected;

        public Map<ApiKey<?>, ConnectionStatus> results;
        public Map<ApiKey<?>, ConnectionStatus> failures;

        /** Failed connection result to be reported. */
        public ConnectionStatus failure;

        private SignInListener listener;

        /**
         * Reads the object stored under the transition_current_scene tag. Returns null when no tag
         * is set. The cast fails if the tag holds another type.
         */
        public static ClientImpl getScene(View defaultValue) {
            return (ClientImpl) defaultValue.getTag(tv.syrenor.hubblaster.R.id.transition_current_scene);
        }

        /**
         * Picks the failure to report among the clients that did not connect.
         */
        public static ConnectionStatus selectFailure(ClientImpl impl) {
            int priority = 0;
            Iterator iterator = impl.pending.values().iterator();
            ConnectionStatus selected = null;
            while (iterator.hasNext()) {
                ApiHolder holder = (ApiClientHolder) iterator.next();
                ServiceApi api = holder.api;
                ApiKey key = holder.key;
                ConnectionStatus status = impl.results.get(key);
                if (!status.isSuccess() && (!(Boolean) ((Map) null).get(api) || status.hasResolution() || ((ErrorResolver) null).isResolvable(status.errorCode))) {
                    int code = status.errorCode;
                    if (selected != null && priority <= Integer.MAX_VALUE) {
                        status = selected;
                    } else {
                        priority = Integer.MAX_VALUE;
                    }
                    selected = status;
                }
            }
            return selected;
        }

        public static void drainQueue(ClientImpl impl) {
            Queue q2 = null;
            while (!q2.isEmpty()) {
                impl.execute((ApiCall) q2.remove());
            }
            impl.client.onConnected((Bundle) null);
        }

        public static void clearScope(ClientImpl impl) {
            // Replaced with an immutable empty set; adding to it afterwards throws
            // UnsupportedOperationException.
            impl.client.scopes = Collections.emptySet();
        }

        /**
         * True while a connect has started but no results have arrived. blockingConnect keeps
         * waiting while this holds.
         */
        private boolean isReadyToConnect() {
            lock.lock();
            try {
                if (results == null && connected) {
                    return true;
                }

                return false;
            } finally {
                lock.unlock();
            }
        }

        @Override
        public final void cancelSignIn() {
            lock.lock();
            try {
                ((ConnectionManager) null).pendingCount.incrementAndGet();
                ((ConnectionManager) null).handler.sendMessage(((ConnectionManager) null).handler.obtainMessage(10));

                if (listener != null) {
                    listener.cancel();
                    listener = null;
                }

                // Created lazily with room for every queued client.
                if (failures == null) {
                    failures = new SizedMap<>(queued.size());
                }

                // Every queued client is marked with the same status object, code 4.
                ConnectionStatus connectionFailure = new ConnectionStatus(4);

                Iterator iterator = queued.values().iterator();
                while (iterator.hasNext()) {
                    ApiHolder holder = (ApiClientHolder) iterator.next();
                    failures.put(holder.key, connectionFailure);
                }

                // Merged into results only when a connect has already produced results.
                if (results != null) {
                    results.putAll(failures);
                }

            } finally {
                lock.unlock();
            }
        }

        @Override
        public final boolean signIn(SignInCallback callback) {
            lock.lock();
            try {
                // Sign-in requires connect() to have been started; otherwise nothing is scheduled
                // and false is returned.
                if (!connected) {
                    return false;
                }

                lock.lock();
                lock.unlock();
                ((ConnectionManager) null).prepare();
                // Kept in a field so cancelSignIn and disconnect can cancel it.
                listener = new SignInListener(this, callback);
                ConnectionManager.forClients(queued.values()).addListener(new MainThreadExecutor(), listener);
            } finally {
                lock.unlock();
            }
            return true;
        }

        @Override
        public final void disconnect() {
            lock.lock();
            try {
                // Clearing connected makes isReadyToConnect false, so waiters released by
                // signalAll below stop waiting.
                connected = false;
                results = null;
                failures = null;

                if (listener != null) {
                    listener.cancel();
                    listener = null;
                }
                failure = null;

                Queue q2 = null;
                while (!q2.isEmpty()) {
                    ApiCall call = (ApiCall) q2.remove();
                    call.setResultCallback((CallbackRegistry.Callback) null);
                    call.cancel();
                }

                // Wakes every thread blocked in blockingConnect.
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public final ConnectionStatus blockingConnect() {
            connect();

            // Block while the connection is in progress.
            while (isReadyToConnect()) {
                try {
                    condition.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so callers higher up still see it, and reports
                    // code 15.
                    Thread.currentThread().interrupt();
                    return new ConnectionStatus(15, null);
                }
            }

            if (isConnected()) {
                return ConnectionStatus.SUCCESS;
            }

            // Code 13 is returned when the connection ended without a recorded failure.
            return failure != null ? failure : new ConnectionStatus(13, null);
        }

        @Override
        public final boolean isConnected() {
            lock.lock();
            try {
                // Connected means results exist and no failure was recorded.
                return results != null && failure == null;
            } finally {
                lock.unlock();
            }
        }

        @Override
        public final Status getStatus() {
           return null;
        }

        @Override
        public final void dump(String prefix, final FileDescriptor fd, final PrintWriter writer,
                              final String[] args) {
        }

        @Override
        public final <A extends ServiceApi.Client, T extends ApiCall<? extends ResultHolder, A>> T execute(T t) {
            ServiceApi.ClientKey clientKey = t.clientKey;
            // Tracked before dispatch. The call's client key must be present in pending.
            client.tracker.track(t);
            return pending.get(clientKey).execute(t);
        }

        @Override
        public final void connect() {
            lock.lock();
            try {
                // Repeated calls are ignored while a connection attempt is active. disconnect()
                // resets the flag.
                if (connected) {
                    return;
                }

                connected = true;
                // Per-attempt state is cleared so results from a previous attempt cannot be
                // reported.
                results = null;
                failures = null;
                listener = null;
                failure = null;

                ((ConnectionManager) null).prepare();

                // Connect all available clients.
                ConnectionManager.forClients(pending.values()).addListener(new MainThreadExecutor(), new ConnectListener(this, (byte) 0));

            } finally {
                lock.unlock();
            }
        }

        @Override
        public final void onResult(ResultHolder vw2) {
            Status status2 = ((ClientImpl)vw2).getStatus();
            if (!status2.a()) {
                CastRemoteDisplayLocalService.a(null, "Unable to stop the remote display, result unsuccessful");
            }else {
                CastRemoteDisplayLocalService.a(null, "remote display stopped");
            }
            CastRemoteDisplayLocalService.b();
        }
    }
}
