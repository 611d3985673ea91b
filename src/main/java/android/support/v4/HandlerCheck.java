/*
 * A check that always passes; its constructor creates and drops a Handler, which throws on a
 * thread without a Looper.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;

public final class HandlerCheck extends Check {
    public HandlerCheck(){
        new Handler();
    }
    @Override
    public final boolean check(Context context) {
        return true;
    }
}
