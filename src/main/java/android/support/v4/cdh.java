package android.support.v4;

import java.util.HashSet;
import java.util.Set;

/**
 * Channels whose pictures come with the app, under assets/channels/.
 */
public final class cdh {
    private static final Set<String> channels = new HashSet<>();

    /**
     * Registers a bundled channel.
     */
    public static void a(String name) {
        if (name != null) {
            channels.add(name);
        }
    }

    /**
     * Makes sure the app's own channel is registered.
     */
    public static void a() {
        a(AppConfig.appName);
    }

    public static boolean b(String channel) {
        return channels.contains(channel);
    }
}
