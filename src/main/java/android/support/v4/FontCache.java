/*
 * Keeps one Typeface per asset path under fonts/ for the whole process and holds three fixed icon
 * fonts. loadFont caches only successful loads, so a failing path is retried on every call and
 * returns null; a null path returns null. loadFonts must run before getActiveFont, which returns
 * the material font after useMaterialFont and the icon font otherwise.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads font typefaces and allocates for the application lifetime
 */
public final class FontCache {
    private static HashMap<String, Typeface> cache = new HashMap<>();
    private static Typeface iconFont;
    private static Typeface mapFont;
    private static Typeface materialFont;
    /**
     * Set once and never cleared; switches getActiveFont to the material font.
     */
    private static boolean useMaterial = false;

    public static Typeface loadFont(Context context, String path) {
        if (path == null) {
            return null;
        }
        Typeface f = cache.get(path);
        if (f == null) {
            try {
                f = Typeface.createFromAsset(context.getAssets(), "fonts/" + path);
                cache.put(path, f);
            } catch (Throwable th) {
            }
        }
        return f;
    }

    public static void useMaterialFont() {
        useMaterial = true;
    }

    public static void loadFonts(Context context) {
        if (iconFont == null) {
            iconFont = loadFont(context, "fontawesome.ttf");
        }
        if (mapFont == null) {
            mapFont = loadFont(context, "map_icons.ttf");
        }
        if (materialFont == null) {
            materialFont = loadFont(context, "material.ttf");
        }
    }

    public static Typeface getActiveFont() {
        return useMaterial ? materialFont : iconFont;
    }

    public static Typeface getDefaultFont(Context context) {
        return loadFont(context, SharedOptions.fontThin);
    }
}
