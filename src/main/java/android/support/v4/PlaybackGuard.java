/*
 * The one shared state is the static application context, which init sets and every check reads;
 * once set, getDenialMessage returns null and ensureAllowed passes.
 */
package android.support.v4;

import android.content.Context;

/**
 * Guards media playback: nothing may play before init(context) has run at activity start.
 */
public final class PlaybackGuard {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isAllowed() {
        return appContext != null;
    }

    public static String getDenialMessage() {
        return isAllowed() ? null : "Player not ready";
    }

    public static void ensureAllowed() throws NotAllowedException {
        if (!isAllowed()) {
            // The message here is always "Player not ready", since isAllowed just returned false.
            throw new NotAllowedException(getDenialMessage());
        }
    }

    /**
     * Same check as ensureAllowed under another name.
     */
    public static void checkAvailable() throws NotAllowedException {
        ensureAllowed();
    }

    public static class NotAllowedException extends VideoException {
        public NotAllowedException(String message) {
            super(message);
        }
    }
}
