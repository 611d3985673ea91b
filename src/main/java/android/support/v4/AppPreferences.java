/*
 * Thin wrapper over one private SharedPreferences file, opened by name at construction. Reads go
 * straight to it; writes go through the editor from edit(), which the caller must commit or apply.
 */
package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private preferences file of the given name.
 */
public final class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final SharedPreferences.Editor edit() {
        return this.preferences.edit();
    }

    public final long getLong(String key, long defValue) {
        return this.preferences.getLong(key, defValue);
    }

    public final String getString(String key, String defValue) {
        return this.preferences.getString(key, defValue);
    }
}
