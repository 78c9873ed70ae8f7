/*
 * Forwards an engine start event to the callback's onStart, passing the event's code, not the task
 * id, as the id argument; nothing happens when there is no callback.
 */
package com.tormelin.admode.download;

import com.tormelin.admode.download.DownloadFactory.DownloadCallback;
import com.nd.net.download.TaskObserver;

class ProgressListener implements TaskObserver.OnStartListener {

    final DefaultDownloader action;
    final DownloadCallback callback;

    ProgressListener(DefaultDownloader action, DownloadCallback callback)
    {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onStart(int opId, int code)
    {
        if (callback != null) {
            callback.onStart(code);
        }
    }
}
