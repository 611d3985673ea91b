/*
 * Reacts to a permission request outcome: denial shows an error page with a retry button, and
 * success reports the PermissionCheck as passed, which resumes the chain after it.
 */
package android.support.v4;

import android.content.Context;

import tv.syrenor.hubblaster.R;

final class PermissionResultHandler implements PermissionCheck.ResultCallback {
    final PermissionCheck permissionCheck;
    final Context context;

    PermissionResultHandler(PermissionCheck permissionCheck, Context context) {
        this.permissionCheck = permissionCheck;
        this.context = context;
    }

    @Override
    public void onResult(boolean success) {
        if(!success){
            // The retry button runs PermissionRetryRunnable, which repeats the request.
            permissionCheck.showError(R.string.str_permission_error, R.string.str_permission_button_retry, new PermissionRetryRunnable(this));
        }else{
            permissionCheck.reportResult(true);
        }
    }
}
