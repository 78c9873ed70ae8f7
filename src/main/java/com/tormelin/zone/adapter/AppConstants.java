/*
 * Holds broadcast action names, the search key and the thread name prefix as constants. Its
 * private constructor prevents instances, and AppSettings' static helpers are inherited.
 */
package com.tormelin.zone.adapter;

public final class AppConstants extends AppSettings {
    public static final String ACTION_HOMEREADY = "action.HOMEREADY";
    public static final String ACTION_SCREEN_OFF = "action.SCREEN_OFF";
    public static final String ACTION_SCREEN_ON = "action.SCREEN_ON";
    public static final boolean DEBUG_FLAG = false;
    public static final String SEARCH_KEY = "searchkey";
    private static final String TAG = "e";
    public static final String THREAD_PREFIX = "changdu_thread_";

    private AppConstants() {
    }
}
