/*
 * Builds the name of the app's preference file and opens it in private mode.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preference file: the name PreferenceManager uses by default, so the preference screens share it. */
public final class PrefsUtils {
    private PrefsUtils() {}

    /**
     * For package com.example this yields com.example_preferences.
     */
    public static String getPrefsName(Context context) { return context.getPackageName() + "_preferences"; }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
    }
}
