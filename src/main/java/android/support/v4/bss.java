package android.support.v4;

import android.app.Application;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class bss extends Application {
    /**
     * Two separate stores: d is filled through a(key, item), and e through a(JSONObject).
     */
    private static btj d = new btj();
    private static btj e = new btj();
    private static String b;
    Thread.UncaughtExceptionHandler c;
    /**
     * Set only by f(). No shown code clears it again.
     */
    private static boolean a = false;

    public static Object a(String key, Object item) {
        return d.a(key, item);
    }

    @Deprecated
    public static String a() {
        return b;
    }

    @Deprecated
    public static void a(String tag) {
        b = tag;
    }

    /**
     * Copies every top-level key of conf into e. Nested objects are passed as single values.
     */
    public static void a(JSONObject conf) throws JSONException {
        btj target = e;
        Iterator<String> keys = conf.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.a(key, conf.get(key));
        }
    }

    public static Object b(String key) {
        return e.a(key);
    }

    public static void b() {
    }

    public static void c() {
    }

    public static void d() {
    }

    public static JSONObject e() {
        return d.a;
    }

    public static void f() {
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
        boolean debugMode = bvj.e;
    }

}
