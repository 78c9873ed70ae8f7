/*
 * Maps an HTTP status to callback events. A 2xx code calls onComplete with that code, 4xx and 5xx
 * call onError with -9, and anything else, such as 1xx or 3xx, is not reported. For example, 404 /
 * 100 is 4, so it leads to onError(-9).
 */
package com.tormelin.admode.download;

import android.content.Context;

import com.tormelin.admode.download.DownloadFactory.DownloadCallback;

class HttpStatusHandler extends RequestStatusHandler {
    final DefaultDownloader action;

    final DownloadCallback callback;

    HttpStatusHandler(DefaultDownloader action, Context context, String url, DownloadCallback callback)
    {
        super(context, url);
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onResult(int opId, int statusCode)
    {
        if (statusCode >= 200 && statusCode < 300) {
            if (callback != null) {
                callback.onComplete(statusCode);
            }
        } else {
            switch (statusCode / 100) {
                case 4:
                case 5:
                    if (callback != null) {
                        callback.onError(-9, null);
                    }
            }
        }
    }
}
