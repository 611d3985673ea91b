/*
 * Keeps a process-wide list of names, adding each at most once and answering membership. All state
 * is static, so the singleton instance holds none of it.
 */
package android.support.v4;

import java.util.ArrayList;

public final class StringRegistry {
    private static StringRegistry instance = new StringRegistry();
    private static ArrayList<String> names = new ArrayList<>();

    public static StringRegistry getInstance() {
        return instance;
    }

    public static void register(String name) {
        // contains is a linear scan, so each call costs time proportional to the number of
        // registered names.
        if (!names.contains(name)) {
            names.add(name);
        }
    }

    public static boolean isRegistered(String name) {
        return names.contains(name);
    }
}
