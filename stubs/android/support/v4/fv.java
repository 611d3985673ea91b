// Stand-in for the YouTube Android Player API's internal wrapper of a RemoteException from the
// player service (internal.q, an unchecked IllegalStateException), under the name the app's code
// uses (fv.b).
package android.support.v4;

public final class fv {
    public static final class b extends IllegalStateException {
        public b(Throwable cause) {
            super(cause);
        }
    }
}
