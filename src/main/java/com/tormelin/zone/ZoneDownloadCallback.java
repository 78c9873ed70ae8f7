/*
 * Passes download results to ChapterTask. On success only the net event type goes to onResult, and
 * on error the static requesting flag is cleared.
 */
package com.tormelin.zone;

import com.tormelin.download.DownloadFactory;

final class ZoneDownloadCallback extends DownloadFactory.DownloadCallback<Integer> {
    @Override
    public void onSuccess(
            Integer netEventType,
            String data) {
        ChapterTask.onResult(netEventType);
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        ChapterTask.requesting = false;
    }
}
