package android.support.v4;

import java.util.HashSet;
import java.util.Set;

/**
 * Channels whose pictures come with the app, under assets/channels/.
 */
public final class BundledChannels {
    private static final Set<String> channels = new HashSet<>();

    /**
     * Registers a bundled channel.
     */
    public static void register(String name) {
        if (name != null) {
            channels.add(name);
        }
    }

    /**
     * Makes sure the app's own channel is registered.
     */
    public static void registerAppChannel() {
        register(AppConfig.appName);
    }

    public static boolean isBundled(String channel) {
        return channels.contains(channel);
    }
}
