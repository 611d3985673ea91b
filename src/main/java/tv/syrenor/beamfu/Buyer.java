package tv.syrenor.beamfu;

import android.support.v4.bss;
import android.support.v4.byv;

import tv.syrenor.hubblaster.R;

public class Buyer extends byv
{
    public Buyer()
    {
        // This product id is the same string Launcher passes to byz; keep both identical.
        super(R.drawable.logo_beamfu, R.drawable.wall_beamfu, "beamfu_remove_ads");
    }

    @Override
    protected final void f()
    {
        bss.d();
    }
}
