/*
 * Handles the response to an auto-buy status request. It caches the returned status under its data
 * key and type in the shared PurchaseInfoCache, then hands the status to
 * ChapterBuyDialogs.applyAutoBuyMode with the views, retry callback and show flags captured at
 * construction. On error it shows a network toast and hides the status view.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

final class StatusPullCallback implements DataPullListener {
    private final String dataKey;
    private final int type;
    private final LinearLayout statusView;
    private final Activity activity;
    private final LinearLayout contentView;
    private final ChapterBuyDialogs.Insets retryCallback;
    private final boolean showOnSuccess;
    private final boolean showOnError;

    StatusPullCallback(String dataKey, int type, LinearLayout statusView, Activity activity,
                       LinearLayout errorRow, ChapterBuyDialogs.Insets retryCallback,
                       boolean showOnSuccess, boolean showOnError) {
        this.dataKey = dataKey;
        this.type = type;
        this.statusView = statusView;
        this.activity = activity;
        // Filled from the constructor's errorRow argument.
        this.contentView = errorRow;
        this.retryCallback = retryCallback;
        this.showOnSuccess = showOnSuccess;
        this.showOnError = showOnError;
    }

    @Override
    public void onPulled(int requestCode, Object responseObj, DataPullover.PullResult result) {
        // The cast lets null through, and handleResponse ignores it. Another response type throws
        // ClassCastException.
        ProtocolData.Response_10111 response = (ProtocolData.Response_10111) responseObj;
        handleResponse(requestCode, response, result);
    }

    public void handleResponse(int requestCode, ProtocolData.Response_10111 response,
                               DataPullover.PullResult result) {
        // A null response changes nothing: no cache entry, no toast and no view change.
        if (response != null) {
            // The status is cached by data key and type before the views are updated, so the cache
            // holds it even when the update throws.
            PurchaseInfoCache.getInstance().putCached(dataKey, type, response.status);
            ChapterBuyDialogs.applyAutoBuyMode(
                    response.status,
                    statusView,
                    activity,
                    contentView,
                    retryCallback,
                    showOnSuccess,
                    showOnError);
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, DataPullover.PullResult result) {
        ToastUtil.show(R.string.network_error);
        // Only the status view is hidden on error, and a null one is skipped.
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }
}
