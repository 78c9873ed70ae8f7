/*
 * Handles the reply to the chapter purchase sent by SingleBuyActivity.purchase. When resultState
 * is 10000, it requests the chapter data for the stored book, source and chapter ids, then returns
 * RESULT_OK and closes. When it is 10011, it opens the recharge popup. Any other state leaves the
 * screen open.
 */
package com.tormelin.comic.singlebuy;

import android.app.Activity;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookChapterRequest;

/**
 * 购买单话回调
 */
class BuyResponseListener implements DataPullListener {
	final SingleBuyActivity activity;
	BuyResponseListener(SingleBuyActivity _this) {
		activity = _this;
	}

	@Override
	public void onError(int type, int id, DataPullover.PullResult result) {
		// A failed pull ends the activity with no result set.
		activity.finish();
	}

	@Override
	public void onPulled(int type, Object o, DataPullover.PullResult result) {
		onBuyResponse(type, (ProtocolData.Response_20022) o, result);
	}

	public void onBuyResponse(int type, ProtocolData.Response_20022 response, DataPullover.PullResult result) {
		if (response != null) {
			if (response.resultState == 10000) {
				BookChapterRequest.requestChapterData(activity.data.getBookId(),
						BookChapterRequest.DO_TYPE_THREE, BookChapterRequest.TYPE_THREE,
						activity.data.getFromId(), activity.data.getChapterId(), "");
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else if (response.resultState == 10011) {
				activity.showNotEnoughMoney(response.Money, response.GiftMoney, response.Need);
			}
		}
	}

}
