/*
 * Stand-in for the umeng online config SDK, which no registry serves: it fetches nothing, so every
 * parameter reads as "" and an update hands the listener no data (null).
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    private UmengOnlineConfigureListener listener;

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void updateOnlineConfig(Context context) {
        if (listener != null) {
            listener.onDataReceived(null);
        }
    }
}
