/*
 * Static helpers read and write strings, booleans and ints in one private preferences file. Each
 * call looks the file up again through the given Context, so callers keep no instance, and every
 * screen that passes any Context of the app sees the same values.
 */
package com.lanrelia.cmd.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setting of the app lives in one preferences file.
 */
public class AppSharedPreference {

    /**
     * Every key of the app is stored under this name; changing it points all reads at a new, empty
     * file, so stored values such as the login token would no longer be found.
     */
    private static final String PREF_NAME = "cash_my_deal_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply() saves in the background, but the in-memory value changes at once, so a getString
        // right after this call already returns the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
