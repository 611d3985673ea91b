package android.support.v4;

/**
 * The app's build-wide settings, set once by the Application before any screen starts.
 */
public final class AppConfig {
    /**
     * Version of the data the app stores; a new one starts with empty stores.
     */
    public static final int VERSION_CODE = 1;
    /**
     * Name of the app's own channel.
     */
    public static String appName = null;
    /**
     * The video player fragment is added at run time instead of from the layout.
     */
    public static boolean playerAddedAtRunTime = false;
    public static boolean debugMode = false;
    /**
     * YouTube developer key.
     */
    public static String apiKey = null;
}
