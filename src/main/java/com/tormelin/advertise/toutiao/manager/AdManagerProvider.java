package com.tormelin.advertise.toutiao.manager;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.tormelin.AppMetaData;

/**
 * Holds the app's one Toutiao ad manager. It is made on first use, with the app id from the
 * manifest meta-data APP_ID_KEY; appId stays null until then.
 */
public class AdManagerProvider {
    static final String APP_ID_KEY = "TOUTIAO_APP_ID";

    public static String appId;

    private static TTAdManager adManager;

    public static synchronized TTAdManager getAdManager(Context context) {
        if (adManager == null) {
            appId = AppMetaData.getMetaData(context, APP_ID_KEY);
            adManager = TTAdManager.init(context.getApplicationContext(), appId);
        }
        return adManager;
    }
}
