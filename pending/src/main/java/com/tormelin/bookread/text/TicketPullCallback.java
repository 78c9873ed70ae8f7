/*
 * Receives the reply to a ticket purchase request and turns it into panel and helper updates.
 * onPulled casts the result to Response_40006 and passes it to handleResult. On state 10000,
 * handleResult adjusts the ticket panel and reports the chapter and ticket to the helper. On 10011
 * it opens a confirm dialog with cancel and recharge buttons, and on any other state it toasts the
 * server message. That last path and a network error both end in helper.onBuyFailed.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widget.dialog.ConfirmDialog;

class TicketPullCallback implements DataPullListener {
    final TicketBuyHelper helper;
    final int price;
    final int needCount;
    final int chapterIndex;

    TicketPullCallback(TicketBuyHelper helper, int price, int needCount, int chapterIndex) {
        this.helper = helper;
        this.price = price;
        this.needCount = needCount;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onPulled(int expectationId, Object result, DataPullover.PullResult pullResult) {
        // The cast assumes the pull was made for protocol 40006; a result of any other type throws
        // ClassCastException here.
        ProtocolData.Response_40006 response40006 = (ProtocolData.Response_40006) result;

        handleResult(expectationId, response40006, pullResult);
    }

    public void handleResult(int expectationId, ProtocolData.Response_40006 response40006, DataPullover.PullResult pullResult) {
        if (response40006.resultState == 10000) {
            // The local count is lowered only when price is zero or below, e.g. 5 tickets with
            // needCount 2 leave 3 in the panel and its text view.
            if (price <= 0) {
                helper.ticketPanel.ticketCount -= needCount;

                helper.ticketPanel.ticketCountView.setText("" + helper.ticketPanel.ticketCount);
            }

            helper.onTicketBought(chapterIndex, response40006.ticket);
        } else if (response40006.resultState == 10011) {
            //余额不足
            ConfirmDialog dialog = new ConfirmDialog(helper.context,
                    "", response40006.errMsg,
                    helper.context.getString(R.string.cancel),
                    helper.context.getString(R.string.usergrade_recharge));
            dialog.setCallback(new RechargeDialogCallback(this, dialog));

            dialog.show();
        } else {
            ToastUtil.show(response40006.errMsg);
            helper.onBuyFailed();
        }
    }

    @Override
    public void onError(int expectationId, int errorCode, DataPullover.PullResult pullResult) {
        ToastUtil.show(R.string.network_request_error);

        helper.onBuyFailed();
    }
}
