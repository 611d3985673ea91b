/*
 * Button action of the permission prompt: it returns to flipper page 0 and asks the system for the
 * permissions, and PermissionResultHandler decides what follows.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

final class PermissionRequester implements Runnable {
    private PermissionCheck permissionCheck;
    private Context context;
    PermissionRequester(PermissionCheck check, Context context){
        this.permissionCheck = check;
        this.context = context;
    }

    @Override
    public void run(){
        permissionCheck.showPage(0);
        // checkFrom passes the CheckActivity itself as the context, so a check run from there
        // supplies an Activity.
        Activity activity = (Activity) context;
        String[] permissions = permissionCheck.permissions;
        PermissionCheck.ResultCallback callback = new PermissionResultHandler(permissionCheck, context);
        // Null or already granted permissions skip the system request and report success directly.
        if (permissions != null) {
            if (!PermissionCheck.hasPermissions(activity, permissions)) {
                // Stored before the request because the outcome arrives in
                // CheckActivity.onRequestPermissionsResult, which reads this field.
                this.permissionCheck.callback = callback;
                ActivityCompat.requestPermissions(activity, permissions, 9876);
            }else{
                callback.onResult(true);
            }
        }else{
            callback.onResult(true);
        }
    }
}
