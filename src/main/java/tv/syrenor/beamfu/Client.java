package tv.syrenor.beamfu;

import android.support.v4.RemoteActivity;

/**
 * Adds nothing to RemoteActivity; it exists so Main can pass Client.class to its superclass.
 */
public class Client extends RemoteActivity
{
}
