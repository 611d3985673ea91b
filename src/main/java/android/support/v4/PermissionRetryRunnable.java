/*
 * Retry action of the permission error page. It repeats PermissionRequester's steps with a fresh
 * PermissionResultHandler, so each new denial brings back the same error page with another retry.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

final class PermissionRetryRunnable implements Runnable {
    private PermissionResultHandler resultHandler;
    PermissionRetryRunnable(PermissionResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public final void run() {

        PermissionCheck permissionCheck = resultHandler.permissionCheck;
        Context context = resultHandler.context;

        permissionCheck.showPage(0);
        Activity activity = (Activity) context;
        String[] permissions = permissionCheck.permissions;
        // A fresh handler for each attempt, stored in callback before the request with code 9876
        // that CheckActivity matches.
        PermissionCheck.ResultCallback callback = new PermissionResultHandler(permissionCheck, context);
        if (permissions != null) {
            if (!PermissionCheck.hasPermissions(activity, permissions)) {
                permissionCheck.callback = callback;
                ActivityCompat.requestPermissions(activity, permissions, 9876);
            }else{
                callback.onResult(true);
            }
        }else{
            callback.onResult(true);
        }
    }
}
