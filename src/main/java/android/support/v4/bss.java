package android.support.v4;

import android.app.Application;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class bss extends Application {
    /**
     * Two separate stores: d is filled through putGlobal(key, item), and e through loadSettings(JSONObject).
     */
    private static JsonStore d = new JsonStore();
    private static JsonStore e = new JsonStore();
    private static String b;
    Thread.UncaughtExceptionHandler c;
    /**
     * Set only by markInitialized(). No shown code clears it again.
     */
    private static boolean a = false;

    public static Object putGlobal(String key, Object item) {
        return d.put(key, item);
    }

    @Deprecated
    public static String a() {
        return b;
    }

    @Deprecated
    public static void setAppTag(String tag) {
        b = tag;
    }

    /**
     * Copies every top-level key of conf into e. Nested objects are passed as single values.
     */
    public static void loadSettings(JSONObject conf) throws JSONException {
        JsonStore target = e;
        Iterator<String> keys = conf.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, conf.get(key));
        }
    }

    public static Object b(String key) {
        return e.get(key);
    }

    public static void b() {
    }

    public static void c() {
    }

    public static void d() {
    }

    public static JSONObject getGlobalJson() {
        return d.data;
    }

    public static void markInitialized() {
        a = true;
    }

    public static boolean g() {
        return a;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Crash logs are written first, then the previous handler is called
        c = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler must be saved in c before installing bst, because bst forwards
        // every crash to it.
        Thread.setDefaultUncaughtExceptionHandler(new bst(this));
        boolean debugMode = AppSettings2.debugMode;
        ImageLoader.init(this);
    }

}
