/*
 * Startup check that passes when every listed permission is granted. Otherwise it shows a prompt
 * whose button runs PermissionRequester and returns false, which halts CheckActivity's chain until
 * the request outcome arrives through callback.
 */
package android.support.v4;

import android.content.Context;
import android.content.pm.PackageManager;

import tv.syrenor.hubblaster.R;
import android.support.v4.content.ContextCompat;

public final class PermissionCheck extends Check {
    String[] permissions;
    /**
     * Set by the requester before each permission request; CheckActivity invokes it from
     * onRequestPermissionsResult.
     */
    public PermissionCheck.ResultCallback callback;
    public PermissionCheck(String[] permissions){
        this.permissions = permissions;
    }

    static boolean hasPermissions(Context context, String[] permissions){
        // An empty array counts as granted.
        for(String permission : permissions){
            if(ContextCompat.checkSelfPermission(context, permission) !=  PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean check(Context context) {
        if(hasPermissions(context, permissions)){
            return true;
        }
        showError(R.string.str_permission_prompt, R.string.str_permission_button_go, new PermissionRequester(this, context));
        return false;
    }

    public interface ResultCallback{
        void onResult(boolean success);
    }
}
