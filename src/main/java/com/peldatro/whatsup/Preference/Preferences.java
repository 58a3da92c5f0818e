/*
 * Wraps one private SharedPreferences file with typed static setters and getters keyed by strings.
 * Every write goes through apply(), so a getter called right after a setter in this process
 * already sees the new value, while the disk write happens later.
 */
package com.peldatro.whatsup.Preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file under the keys of PrefEntities. A key that
 * was never set reads as null, false or 0.
 */
public class Preferences {

    /**
     * Every stored setting, including the Drive folder ids, lives under this file name; with a
     * different name, every getter would read its default.
     */
    private static final String PREFERENCES_FILE = "WhatsUpPreferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public static void setPreference(Context context, String key, String value) {
        // apply() returns at once and does not report a failed disk write; a value written here is
        // visible to the getters at once in this process.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setPreference_int(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setPreference_long(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getPreference(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean getPreference_boolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static int getPreference_int(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static long getPreference_long(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    /**
     * Removes every key in the file, including folder ids and the cleared-file figures, so each
     * getter then gives null, false or 0.
     */
    public static void removeAllPreference(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
