package tv.syrenor.beamfu;

import android.support.v4.cev;

public class Server extends cev
{
    public Server()
    {
        // Passes Buyer as a class, not an instance; Buyer.onFinished() calls HubApplication.onStopHook().
        super(Buyer.class);
    }
}
