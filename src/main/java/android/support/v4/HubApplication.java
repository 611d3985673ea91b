package android.support.v4;

import android.app.Application;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HubApplication extends Application {
    /**
     * Two separate stores: globalStore is filled through putGlobal(key, item), and settings through loadSettings(JSONObject).
     */
    private static JsonStore globalStore = new JsonStore();
    private static JsonStore settings = new JsonStore();
    private static String appTag;
    Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Set only by markInitialized(). No shown code clears it again.
     */
    private static boolean initialized = false;

    public static Object putGlobal(String key, Object item) {
        return globalStore.put(key, item);
    }

    @Deprecated
    public static String getAppTag() {
        return appTag;
    }

    @Deprecated
    public static void setAppTag(String tag) {
        appTag = tag;
    }

    /**
     * Copies every top-level key of conf into settings. Nested objects are passed as single values.
     */
    public static void loadSettings(JSONObject conf) throws JSONException {
        JsonStore target = settings;
        Iterator<String> keys = conf.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, conf.get(key));
        }
    }

    public static Object getSetting(String key) {
        return settings.get(key);
    }

    public static void onPageDestroyed() {
    }

    public static void onConnectivityChanged() {
    }

    public static void onStopHook() {
    }

    public static JSONObject getGlobalJson() {
        return globalStore.data;
    }

    public static void markInitialized() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Crash logs are written first, then the previous handler is called
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler must be saved in previousHandler before installing CrashLogHandler, because CrashLogHandler forwards
        // every crash to it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(this));
        ImageLoader.init(this);
    }

}
