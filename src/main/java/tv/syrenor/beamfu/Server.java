package tv.syrenor.beamfu;

import android.support.v4.ServerActivity;

public class Server extends ServerActivity
{
    public Server()
    {
        // Passes Buyer as a class, not an instance; Buyer.onFinished() calls HubApplication.onStopHook().
        super(Buyer.class);
    }
}
