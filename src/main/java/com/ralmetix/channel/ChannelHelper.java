/*
 * Static entry points plus a ChannelCallback implementation whose bodies, the constructor's
 * included, are all empty, so every call returns without effect and arguments such as the context,
 * channel parameter and purchase receipt are ignored.
 */
package com.ralmetix.channel;

import android.content.Context;

import com.ralmetix.util.gplay.GooglePlayPurchase;

/**
 * 渠道助手类
 */
public class ChannelHelper implements ChannelCallback {
    public ChannelHelper(Context context) {
    }

    public static void initSdk(Context context, int prompt, int theme) {
    }

    public static void setupChannel(Context context, String channelParam) {
    }

    public static void logEvent(String event) {
    }

    public static void showMessage(Context context, String message) {
    }

    @Override
    public void onComplete() {
    }

    public static void reportError(String error) {
    }

    public static void handleGooglePlayPurchase(GooglePlayPurchase purchase, String receipt) {
    }
}
