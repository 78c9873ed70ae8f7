/*
 * Stand-in for the Toutiao (bytedance) ad SDK, which no registry serves: the SDK entry that makes
 * ad loaders. It asks for no permission, and its loaders answer "no ad".
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public static TTAdManager init(Context context, String appId) {
        return new TTAdManager();
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
