package com.module.palmeralabs.plutil.PLStorePreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's flags in its own SharedPreferences file.
 */
public class storePreferences {

    /**
     * Every flag lives in this one file; renaming it makes every stored flag read as false again.
     */
    private static final String PREFERENCES_NAME = "PLStorePreference";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False for a key that was never stored.
     */
    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but a getBoolean in the same process sees the
        // new value at once.
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
