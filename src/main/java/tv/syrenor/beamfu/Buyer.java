package tv.syrenor.beamfu;

import android.support.v4.HubApplication;
import android.support.v4.PurchaseActivity;

import tv.syrenor.hubblaster.R;

public class Buyer extends PurchaseActivity
{
    public Buyer()
    {
        // This product id is the same string Launcher passes to SimplePurchaseItem; keep both identical.
        super(R.drawable.logo_beamfu, R.drawable.wall_beamfu, "beamfu_remove_ads");
    }

    @Override
    public final void onFinished()
    {
        HubApplication.onStopHook();
    }
}
