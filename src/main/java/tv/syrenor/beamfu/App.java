package tv.syrenor.beamfu;

import android.support.v4.bvj;
import android.support.v4.byd;
import android.support.v4.ccq;
import android.support.v4.cdh;

import com.welderia.market.app.MarketApplication;

import tv.syrenor.hubblaster.R;

public class App extends MarketApplication
{
    /**
     * Android creates the Application before any activity, so these static values are in place
     * before Launcher or Main run.
     */
    public App()
    {
        bvj.i = false;
        bvj.j = true;
        bvj.h = null;
        bvj.g = null;
        bvj.c = R.layout.toast_50;
        bvj.b = 87;

        ccq.b = "beamfu";
        ccq.d = true;

        // ccq.b is assigned just above, so this call receives "beamfu".
        cdh.a(ccq.b);
        byd.a();
    }
}
