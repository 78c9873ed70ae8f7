package com.tormelin.zone.adapter.creator;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class CountTextCallback implements ReaduserdoNdAction.ReadUserDoListener {
    final TextView countView;
    final CommentActionCreator adapter;

    CountTextCallback(CommentActionCreator adapter, TextView countView) {
        this.adapter = adapter;
        this.countView = countView;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
        // The empty check must come before parseInt, so an empty string never reaches it. A zero
        // or negative count keeps the previous text. Non-numeric text also keeps the previous text.
        if (response_7001 != null && countView != null && !TextUtils.isEmpty(response_7001.actionNewCountString) && parseCount(response_7001.actionNewCountString) > 0) {
            countView.setText(response_7001.actionNewCountString);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
    }

    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
