/*
 * Handles the response to a purchase-info request. A non-empty multi-WML list is cached in the
 * shared PurchaseInfoCache and passed, with all the stored views and callbacks, to
 * ChapterBuyDialogs.applyMulityWmlResponse to build the list. An empty response or an error
 * instead hides the empty view and the progress dialog, and an error also shows a network toast.
 * The constructor only captures what that later call needs, so each listener serves one request.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.netprotocol.ProtocolData;

final class ResponseLoadListener implements DataPullListener {
    private final Activity activity;
    private final LinearLayout container;
    private final ChapterBuyDialogs.Insets loadCallback;
    private final int startPosition;
    private final ChapterBuyDialogs.Insets retryCallback;
    private final int retryCount;
    private final boolean forceReload;
    private final BuyDialog progressDialog;
    private final View.OnClickListener clickListener;
    private final LinearLayout emptyView;

    ResponseLoadListener(final Activity activity,
                         final LinearLayout container,
                         final ChapterBuyDialogs.Insets loadCallback,
                         final int startPosition,
                         final ChapterBuyDialogs.Insets retryCallback,
                         final int retryCount,
                         final boolean forceReload,
                         final BuyDialog progressDialog,
                         final View.OnClickListener clickListener,
                         final LinearLayout emptyView) {
        this.activity = activity;
        this.container = container;
        this.loadCallback = loadCallback;
        this.startPosition = startPosition;
        this.retryCallback = retryCallback;
        this.retryCount = retryCount;
        this.forceReload = forceReload;
        this.progressDialog = progressDialog;
        this.clickListener = clickListener;
        this.emptyView = emptyView;
    }

    @Override
    public void onPulled(int requestCode, Object responseObj, DataPullover.PullResult result) {
        // The cast lets a null response through, which handleResponse treats as empty. A response
        // of any other type throws ClassCastException.
        ProtocolData.Response_10111 response = (ProtocolData.Response_10111) responseObj;
        handleResponse(requestCode, response, result);
    }

    /**
     * Public, so it can also be called directly with a response that is already parsed.
     */
    public void handleResponse(int requestCode, ProtocolData.Response_10111 response,
                                     DataPullover.PullResult result) {
        if (response != null && response.pandaMulityWMLInfoList != null && !response.pandaMulityWMLInfoList.isEmpty()) {
            // The response is cached before it is applied, so the shared PurchaseInfoCache already
            // holds it while the layout is built.
            PurchaseInfoCache.getInstance().setResponse(response);
            ChapterBuyDialogs.applyMulityWmlResponse(
                    response,
                    activity,
                    container,
                    loadCallback,
                    startPosition,
                    retryCallback,
                    retryCount,
                    forceReload,
                    progressDialog,
                    clickListener,
                    emptyView);
        } else {
            // A null response, a null list or an empty list all go to this path, and no toast is
            // shown.
            ChapterBuyDialogs.hideMulityWmlLayout(emptyView, progressDialog);
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, DataPullover.PullResult result) {
        // Errors get a toast as well as the same hiding done for an empty response.
        ToastUtil.show(R.string.network_error);
        ChapterBuyDialogs.hideMulityWmlLayout(emptyView, progressDialog);
    }
}
