/*
 * Stand-in for the umeng common SDK set-up, which no registry serves: it sets nothing up and
 * connects to nothing. Only the members that the app calls.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String deviceId, int deviceType, String channel) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
