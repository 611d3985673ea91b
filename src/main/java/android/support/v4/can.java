package android.support.v4;

import android.content.Context;

/**
 * Guards media playback: nothing may play before a(context) has run at activity start.
 */
public final class can {
    private static Context a;

    public static void a(Context context) {
        a = context.getApplicationContext();
    }

    public static boolean isAllowed() {
        return a != null;
    }

    public static String getDenialMessage() {
        return isAllowed() ? null : "Player not ready";
    }

    public static void ensureAllowed() throws c {
        if (!isAllowed()) {
            throw new c(getDenialMessage());
        }
    }

    public static void checkAvailable() throws c {
        ensureAllowed();
    }

    public static class c extends VideoException {
        public c(String message) {
            super(message);
        }
    }
}
