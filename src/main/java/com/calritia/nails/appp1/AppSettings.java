/*
 * Reads the stored view mode from the app's default shared preferences, and falls back to 1.
 */
package com.calritia.nails.appp1;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppSettings {

    /**
     * The "view_mode" preference; 1 (grid) when unset.
     */
    public static int getViewMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("view_mode", 1);
    }
}
