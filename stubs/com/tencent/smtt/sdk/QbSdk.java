/*
 * Stand-in for the X5 web view SDK, which no registry serves: there is no X5 core to download or
 * load, so the app's web views are android.webkit's. Initialising reports at once that the core
 * is ready and that the system web view is used (x5Loaded false); nothing is downloaded, so the
 * TbsListener is never told anything.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public enum WebviewInitType {
        FIRSTUSE_AND_PRELOAD
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void allowThirdPartyAppDownload(boolean allow) {
    }

    public static void initX5Environment(Context context, WebviewInitType type, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
