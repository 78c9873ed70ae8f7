/*
 * Handles the reply to a request for one priced option. When resultState is 10000, it pays at once
 * if the user earlier ticked the skip box, and otherwise asks first through the batch dialog. When
 * resultState is 10011, it shows the recharge popup. Any other state shows errMsg and closes the
 * activity. It is created by SingleBuyActivity.doSaleBuy.
 */
package com.tormelin.comic.singlebuy;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.chapterdownload.BatchPurchase;

//购买单项书籍
class BuyItemResponseListener implements DataPullListener {
	final SingleBuyActivity activity;
	BuyItemResponseListener(SingleBuyActivity _this) {
		activity = _this;
	}

	@Override
	public void onError(int type, int id, DataPullover.PullResult result) {
		// A failed pull closes the screen without setting a result.
		activity.finish();
	}

	@Override
	public void onPulled(int type, Object o, DataPullover.PullResult result) {
		onItemResponse(type, (ProtocolData.Response_20023) o, result);
	}

	public void onItemResponse(int type, ProtocolData.Response_20023 response, DataPullover.PullResult result) {
		if (response != null) {
			if (response.resultState == 10000) {
                if(BatchPurchase.isBatchPurchaseSkipped()) {
                    activity.requestPayment(response.item.href);
                } else {
                    activity.showBatchDownloadDialog(response.item.message, response.item.href);
                }
			} else if (response.resultState == 10011) {
				activity.showNotEnoughMoney(response.money, response.giftMoney, response.need);
			} else {
				ToastUtil.show(response.errMsg);
				activity.finish();
			}
		}
	}
}
