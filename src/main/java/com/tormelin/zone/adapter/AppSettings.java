/*
 * Stores the IMEI string in the settings_preference shared preferences and caches a density bucket
 * derived from the display metrics. Both density fields start at the sentinel -1 and are filled
 * lazily by the getters on first use. After that, the cached bucket is returned without reading
 * the context again.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AppSettings {
    public static final String CUID_KEY = "cuid_cut_cua_uid";
    public static final String IMEI_KEY = "imei";
    public static final String PREFS_NAME = "settings_preference";
    public static final String VALUE_ONE = "1";
    private static String densityName = "-1";
    private static int densityLevel = -1;
    public static final int maxCount = 10;
    public static final boolean enabled = true;

    public static void saveImei(Context context, String imei) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putString(IMEI_KEY, imei);
        // commit writes synchronously, so the value has been stored by the time this method
        // returns.
        editor.commit();
    }

    public static String getImei(Context context) {
        // Returns an empty string when no IMEI has been saved.
        return context.getSharedPreferences(PREFS_NAME, 0).getString(IMEI_KEY, "");
    }

    public static void initDensity(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Buckets: a density of 0.75 or below gives 0, up to 1.0 gives 1, up to 1.5 gives 2, and
        // anything higher (for example 2.0 or 3.0) gives 3.
        if (((double) density) <= 0.75d) {
            densityName = "0";
            densityLevel = 0;
        } else if (density <= 1.0f) {
            densityName = "1";
            densityLevel = 1;
        } else if (((double) density) <= 1.5d) {
            densityName = "2";
            densityLevel = 2;
        } else {
            densityName = "3";
            densityLevel = 3;
        }
    }

    public static int getDensityLevel(Context context) {
        if (densityLevel == -1) {
            initDensity(context);
        }
        return densityLevel;
    }

    public static String getDensityName(Context context) {
        if (TextUtils.equals(densityName, "-1")) {
            initDensity(context);
        }
        return densityName;
    }
}
