/*
 * Wraps one named, private SharedPreferences file for a context, fetching it on every call rather
 * than holding it. Each getter returns the given default when the key is absent.
 */
package com.norvatra.altitude.gauge.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private final Context context;
    private final String prefsName;

    public PreferenceStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Each put opens its own editor, so several puts are applied as separate changes.
     */
    private SharedPreferences.Editor editor() {
        return prefs().edit();
    }

    /**
     * Reading a key stored with another type throws ClassCastException, as SharedPreferences does.
     */
    public int getInt2(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * Writes use apply(), so getters see them at once while the disk write happens in the
     * background.
     */
    public void putInt2(String key, int value) {
        editor().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        editor().putLong(key, value).apply();
    }

    /**
     * A null value removes the key, so a later getString returns the default.
     */
    public void putString(String key, String value) {
        editor().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value).apply();
    }

}
