/*
 * Stores small app flags and counters in the private "APP_INFO" shared preferences: first run, use
 * and save counts, rating, the "chayen" flag and premium status. getInstance creates one shared
 * object on first use. Getters return defaults when a key is absent, and every setter writes with
 * apply.
 */
package com.melberio.giddylizer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreData {

    /**
     * Only the Context from the first getInstance call is used; later arguments are ignored.
     */
    private static StoreData storeData;
    private SharedPreferences prefs;

    public static StoreData getInstance(Context mContext) {
        if (storeData == null) {
            storeData = new StoreData(mContext);
        }
        return storeData;
    }

    /**
     * The constructor is public, so separate instances can exist, and all of them read the same
     * preferences file.
     */
    public StoreData(Context mContext) {
        prefs = mContext.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
    }

    /**
     * Stays true until setIsFirstTime stores false; nothing here sets it back.
     */
    public boolean getIsFirstTime() {
        return prefs.getBoolean("firstTime", true);
    }

    public void setIsFirstTime() {
        prefs.edit().putBoolean("firstTime", false).apply();
    }

    public int getUseTime() {
        return prefs.getInt("useTimes", 0);
    }

    /**
     * Reads, increments and writes, so the first call stores 1. apply updates the in-memory value
     * at once, so the next getter sees the new count.
     */
    public void setUseTime() {
        int time = prefs.getInt("useTimes", 0);
        time++;
        prefs.edit().putInt("useTimes", time).apply();
    }

    public int getSaveTime() {
        return prefs.getInt("saveTimes", 0);
    }

    public void setSaveTime() {
        int time = prefs.getInt("saveTimes", 0);
        time++;
        prefs.edit().putInt("saveTimes", time).apply();
    }

    public boolean getRateApp() {
        return prefs.getBoolean("rateApp", false);
    }

    public void setRateApp() {
        prefs.edit().putBoolean("rateApp", true).apply();
    }

    public boolean getOwnAds() {
        return prefs.getBoolean("chayen", false);
    }

    public void setOwnAds() {
        prefs.edit().putBoolean("chayen", true).apply();
    }

    public boolean getUserStatus() {
        return prefs.getBoolean("IS_PREMIUM_USER", false);
    }

    public void setUserStatus(boolean status) {
        prefs.edit().putBoolean("IS_PREMIUM_USER", status).apply();
    }
}
