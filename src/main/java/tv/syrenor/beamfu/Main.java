/*
 * Builds a discovery screen on DiscoverActivity, giving it a wallpaper plus the Client and Server
 * activity classes, then greets once on creation and reapplies toast layout each start.
 */
package tv.syrenor.beamfu;

import android.os.Bundle;
import android.support.v4.DiscoverActivity;

import tv.syrenor.hubblaster.R;

public class Main extends DiscoverActivity
{
    public Main()
    {
        super(R.drawable.wall_beamfu, Client.class, Server.class);
    }

    @Override
    public void onCreate(Bundle s)
    {
        super.onCreate(s);
        android.support.v4.AppHelper.showMessage(this, "welcome !");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Same layout Launcher sets on start.
        android.support.v4.AppHelper.setToastLayout(R.layout.toast_50);
    }
}
