/*
 * Provides showAlert, whose empty body makes every call have no effect.
 */
package com.ralmetix.channel;

import android.app.Activity;

/**
 * Activity助手类
 */
public class ActivityHelper {
    public static final void showAlert(Activity activity, String message) {
    }
}
