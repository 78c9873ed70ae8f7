/*
 * Handles the reply to a gift-list pull for a GiftDialog. onPulled passes the payload to
 * handleGifts. On success, handleGifts preselects a gift, loads the list into the holder's
 * adapter, shows the coin balance and hides the empty view. A failed reply shows its own error
 * text, and a transport error shows a fixed network-error string.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

    class GiftPullListener implements DataPullListener {
        final GiftDialog dialog;
        final GiftDialog.GiftHolder holder;

        GiftPullListener(GiftDialog dialog, GiftDialog.GiftHolder holder) {
            this.dialog = dialog;
            this.holder = holder;
        }

        @Override
        public void onPulled(int requestCode, Object target,
                             DataPullover.PullResult resultUrl) {
            // The cast assumes the pull was made for this response type; any other payload throws
            // ClassCastException before handleGifts runs.
            ProtocolData.Response_40018 giftResponse = (ProtocolData.Response_40018) target;
            this.handleGifts(requestCode, giftResponse, resultUrl);
        }

        public void handleGifts(int requestCode, ProtocolData.Response_40018 giftResponse,
                                DataPullover.PullResult resultUrl) {
            // Any state other than 10000 counts as failure and leaves the list, coin display and
            // empty view as they were.
            if (10000 != giftResponse.resultState) {
                ToastUtil.show((giftResponse.errMsg));
                return;
            }

            // Only the first gift whose id is 6 is selected; if none matches, selectedGiftIndex
            // keeps whatever value it already had.
            for (int i = 0; i < giftResponse.gifts.size(); i++) {
                if (giftResponse.gifts.get(i).id == 6) {
                    this.dialog.selectedGiftIndex = i;
                    break;
                }
            }
            // The adapter is refreshed before the coin is set and the empty view hidden, so the
            // list and balance change together.
            this.holder.adapter.setData(giftResponse.gifts);
            this.holder.adapter.notifyDataSetChanged();
            this.holder.setCoin(giftResponse.coin);

            this.holder.emptyView.setVisibility(View.GONE);
        }

        @Override
        public void onError(int errorCode, int pullId,
                            DataPullover.PullResult resultUrl) {
            ToastUtil.show(R.string.network_request_error);
        }
    }
