package tv.syrenor.beamfu;

import android.support.v4.ceo;

/**
 * Adds nothing to ceo; it exists so Main can pass Client.class to its superclass.
 */
public class Client extends ceo
{
}
