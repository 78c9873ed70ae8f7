/*
 * Handles the gift list reply (protocol 40018) for RewardGiftDialog. On success it records where
 * the ticket gift sits, loads the gifts into the pager, shows the balance and notice text, hides
 * the loading view and selects the gift at index 1. On failure it only shows a toast.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.netprotocol.ProtocolData.Response_40018;

import java.util.ArrayList;

class GiftListCallback implements DataPullListener {

    final RewardGiftDialog owner;
    final RewardGiftDialog.RewardViewHolder holder;

    GiftListCallback(RewardGiftDialog owner, RewardGiftDialog.RewardViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onPulled(int protocolCode, Object dataObject, DataPullover.PullResult result) {
        handleGiftList(protocolCode, (Response_40018) dataObject, result);
    }

    public void handleGiftList(int protocolCode, Response_40018 response, DataPullover.PullResult result) {

        // Any state other than 10000 shows the server's message and leaves the loading view
        // visible.
        if (10000 != response.resultState) {
            ToastUtil.showToast(response.errMsg);
            return;
        }

        ArrayList<BookGiftInfo> gifts = response.gifts;

        // 找出礼包在列表中的位置
        for (int i = 0; i < gifts.size(); i++) {
            // The first gift whose id equals TICKET_GIFT_ID wins. When none matches,
            // ticketGiftIndex keeps its earlier value, which is -1 on a new dialog.
            if (gifts.get(i).id == RewardGiftDialog.TICKET_GIFT_ID) {
                owner.ticketGiftIndex = i;
                break;
            }
        }

        // setGifts must run before notifyDataSetChanged so that the page count and the indicator
        // are computed from the new list.
        holder.giftPagerAdapter.setGifts(gifts);
        holder.giftPagerAdapter.notifyDataSetChanged();
        holder.setBalance(response.coin);
        holder.noticeText.setText(response.noticeWord);
        holder.loadingView.setVisibility(View.GONE);
        owner.selectGift(1);// 默认选择的礼物
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
        ToastUtil.showToast(R.string.network_request_error);
    }
}
