/*
 * Receives the resolved result of an ndaction:readbyte18 click. It forwards the url from the
 * action params to the dispatcher's outer style listener with the form style, view and bundle
 * captured at click time.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

class ReadByteResultCallback implements ReadBtyeNdAction.ReadByteListener {
    final StyleClickDispatcher dispatcher;
    final NdDataConst.FormStyle style;
    final View view;
    final Bundle bundle;

    ReadByteResultCallback(StyleClickDispatcher dispatcher, NdDataConst.FormStyle style, View view, Bundle bundle) {
        this.dispatcher = dispatcher;
        this.style = style;
        this.view = view;
        this.bundle = bundle;
    }

    @Override
    public boolean onByteReading(int position, NdAction.ActionParams params) {
        // params is dereferenced without a check, so callers must pass non-null params.
        String nextUrl = params.getUrl();
        if (dispatcher.listener != null) {
            // With no outer listener the url is dropped, yet true is still returned.
            dispatcher.listener.onStyleClick(style, nextUrl, view, bundle);
        }
        return true;// 返回true，处理动作

    }
}
