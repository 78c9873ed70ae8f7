package com.tormelin.admode.download;

import android.content.Context;

import com.nd.net.http.TransferHandler;

/**
 * Base of the listeners that turn a request's HTTP status into callback calls. It keeps the
 * context and url of the request that the status belongs to.
 */
abstract class RequestStatusHandler implements TransferHandler.OnResultListener {
    final Context context;
    final String url;

    RequestStatusHandler(Context context, String url) {
        this.context = context;
        this.url = url;
    }
}
