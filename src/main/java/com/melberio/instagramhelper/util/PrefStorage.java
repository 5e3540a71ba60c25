/*
 * Thin wrapper over one private SharedPreferences file, named by the caller, that holds string and
 * boolean values.
 */
package com.melberio.instagramhelper.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStorage {
    Context context;
    SharedPreferences preferences;

    public PrefStorage(Context context, String name) {
        this.context = context;
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a following getString
     * already sees the value.
     */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Null for a missing key, while getBoolean defaults to false.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
