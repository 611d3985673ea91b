package android.support.v4;

/**
 * Process-wide mutable settings of the shared code (storage, fonts, messages), read and written
 * directly as statics. App sets them before any screen starts; the party's own state is in AppSettings.
 */
public final class SharedOptions {
	public static final int VERSION = AppConfig.VERSION_CODE;
	public static int sortMode = 0;
	public static int viewMode = 0;
	public static int sortOrder = 0;
	public static boolean debugMode = false;

	public static String userAgent = null;
	public static String fontThin = "RobotoMono-Thin.ttf";
	public static String fontLight = "RobotoMono-Light.ttf";

	public static boolean animated = true;
	public static boolean offline = false;
}
