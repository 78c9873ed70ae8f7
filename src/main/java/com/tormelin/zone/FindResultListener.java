/*
 * Reloads the page of the activity held by a DownloadGameJsInterface after a request succeeds. A
 * FindActivity gets reloadPage and a ShowInfoBrowserActivity gets refreshPage. A null response,
 * any result state other than 10000, other activity types and errors all leave the page as it is.
 */
package com.tormelin.zone;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.finder.FindActivity;
import com.tormelin.netprotocol.ProtocolData;

class FindResultListener implements DataPullListener {
    final DownloadGameJsInterface jsInterface;

    FindResultListener(DownloadGameJsInterface dgji) {
        jsInterface = dgji;
    }

    @Override
    public void onPulled(int requestId, Object data, DataPullover.PullResult pullResult) {
        handleResult(requestId, (ProtocolData.BaseResponse) data, pullResult);
    }

    public void handleResult(int requestId, ProtocolData.BaseResponse response, DataPullover.PullResult pullResult) {
        if (response == null) {
            return;
        }

        if (response.resultState == 10000) {
            // The interface may hold no activity; then nothing is reloaded.
            if (jsInterface.activity == null)
                return;

            if (jsInterface.activity instanceof FindActivity) {
                ((FindActivity) jsInterface.activity).reloadPage();
            } else if (jsInterface.activity instanceof ShowInfoBrowserActivity) {
                ((ShowInfoBrowserActivity) jsInterface.activity).refreshPage();
            }
        }
    }

    @Override
    public void onError(int requestId, int reason, DataPullover.PullResult pullResult) {
    }
}
