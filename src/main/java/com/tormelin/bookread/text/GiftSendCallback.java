/*
 * Handles the reply to a gift send (protocol 40019, parsed as Response_40006) for
 * RewardGiftDialog. On success it shows the server's message, redraws the selected cell and
 * adjusts the ticket gift's remaining count. It then lowers the shown balance by the coins the
 * amount watcher last computed. State 10011 and any other failure only show a toast.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.netprotocol.ProtocolData.Response_40006;

class GiftSendCallback implements DataPullListener {
    final RewardGiftDialog owner;
    /**
     * The gift and count are captured when the send starts, so a later change of selection or
     * input does not change the adjustment below.
     */
    final BookGiftInfo gift;
    final int count;

    GiftSendCallback(RewardGiftDialog owner, BookGiftInfo gift, int count) {
        super();
        this.owner = owner;
        this.gift = gift;
        this.count = count;
    }

    @Override
    public void onPulled(int protocolCode, Object dataObject, DataPullover.PullResult result) {
        handleSendResult(protocolCode, (Response_40006) dataObject, result);
    }

    public void handleSendResult(int code, Response_40006 response, DataPullover.PullResult result) {
        if (response.resultState == 10000) {
            // A single Toast is kept on the dialog and only its text is replaced, so repeated
            // sends reuse one toast.
            if (owner.toast == null) {
                owner.toast = Toast.makeText(owner.context2, response.msg, Toast.LENGTH_SHORT);
            } else {
                owner.toast.setText(response.msg);
            }
            owner.toast.show();


            int refreshIndex = owner.selectedIndex;

            // 刷新当前礼物剩余数量
            owner.refreshItem(refreshIndex);

            // 刷新礼包数量
            if (owner.ticketGiftIndex >= 0) {
                BookGiftInfo ticket = owner.viewHolder.giftPagerAdapter.
                        getGift(owner.ticketGiftIndex);

                // Sending the ticket gift uses up its count, floored at zero: a leftCount of 3 and
                // a count of 5 give 0.
                if (gift.id == RewardGiftDialog.TICKET_GIFT_ID) {
                    if (ticket.leftCount > count) {
                        ticket.leftCount -= count;
                    } else {
                        ticket.leftCount = 0;
                    }
                }
                // Tickets granted by the server are added afterwards, so the example above with
                // response.ticket 2 ends at 2.
                if (response.ticket > 0) {
                    ticket.leftCount += response.ticket;
                }

                owner.refreshItem(owner.ticketGiftIndex);
            }

            // 更改岳币数量
            owner.viewHolder.setBalance(owner.viewHolder.balance - owner.viewHolder.needCoin);

        } else if (response.resultState == 10011) { // 余额不足
            ToastUtil.showToast(owner.context2.getString(R.string.batch_buy_no_money));
        } else {
            ToastUtil.showToast(response.errMsg);
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
        ToastUtil.showToast(R.string.network_request_error);
    }
}
