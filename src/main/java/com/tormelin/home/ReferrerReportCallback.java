/*
 * Finishes one referrer report. The preference key is removed only when the reply's resultState is
 * 10000, so any other reply, or a pull error, leaves the value in place to be sent again by
 * AppLinkHandler on a later call.
 */
package com.tormelin.home;

import android.content.SharedPreferences;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

final class ReferrerReportCallback implements DataPullListener {
    final SharedPreferences prefs;

    final String key;
    ReferrerReportCallback(SharedPreferences prefs, String key) {
        super();
        this.prefs = prefs;
        this.key = key;
    }

    @Override
    public void onPulled(int code, Object data, DataPullover.PullResult result) {
        handleResponse(code, (ProtocolData.BaseResponse) data, result);
    }

    public void handleResponse(int code, ProtocolData.BaseResponse data, DataPullover.PullResult result) {
        if (10000 == data.resultState) {
            android.content.SharedPreferences.Editor editor = prefs
                    .edit();
            editor.remove(key);
            editor.commit();
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
    }

}
