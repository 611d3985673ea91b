/*
 * Static fields shared across the process: DiscoverActivity.saveName writes partyName and
 * BaseController.addSender reads it.
 */
package android.support.v4;

public final class AppSettings {
    public static boolean enabled = false;
    public static String partyName = null;
}
