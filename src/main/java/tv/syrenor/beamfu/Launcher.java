package tv.syrenor.beamfu;

import android.support.v4.CheckActivity;
import android.support.v4.HandlerCheck;
import android.support.v4.PermissionCheck;
import android.support.v4.SimplePurchaseItem;
import android.support.v4.RemoveAdsResultCallback;

import tv.syrenor.hubblaster.R;

public class Launcher extends CheckActivity
{
    /**
     * Standard Android permission names handed to PermissionCheck; a permission that is not also declared in
     * the manifest cannot be granted.
     */
    private static String[] permissions =
    {
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.RECORD_AUDIO",
        "android.permission.MODIFY_AUDIO_SETTINGS",
        "android.permission.BLUETOOTH",
        "android.permission.BLUETOOTH_ADMIN",
        "android.permission.ACCESS_COARSE_LOCATION",
    };

    public Launcher()
    {
        super(R.drawable.check_logo, R.drawable.wall_beamfu, Main.class, new PermissionCheck(permissions), new HandlerCheck(), new SimplePurchaseItem("beamfu_remove_ads", new RemoveAdsResultCallback()));
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, after the superclass, with the layout App assigns to SharedOptions.viewMode.
        android.support.v4.AppHelper.setToastLayout(R.layout.toast_50);
    }
}
