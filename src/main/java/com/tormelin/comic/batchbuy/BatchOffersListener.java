package com.tormelin.comic.batchbuy;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Opens the buy screen with the contents' offers, from the chapter asked for or else the first
 * one to be paid for; with none to be paid for, says that they are bought.
 */
class BatchOffersListener implements DataPullListener {
	final Activity activity;
	final String bookId;
	final String chapterId;
	final String fromId;
	final boolean fromReader;

	BatchOffersListener(Activity activity, String bookId, String chapterId, String fromId, boolean fromReader) {
		this.activity = activity;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.fromId = fromId;
		this.fromReader = fromReader;
	}

	@Override
	public void onPulled(int code, Object response, DataPullover.PullResult pullResult) {
		ProtocolData.Response_117 contents = (ProtocolData.Response_117) response;
		if (contents == null || contents.resultState != 10000 || contents.PandaChapterInfoList == null) {
			onError(code, 0, pullResult);
			return;
		}
		ProtocolData.Response_117_PandaChapterInfoForBinary from = null;
		for (ProtocolData.Response_117_PandaChapterInfoForBinary chapter : contents.PandaChapterInfoList) {
			if (TextUtils.isEmpty(chapterId) ? "1".equals(chapter.License) : chapterId.equals(chapter.Id)) {
				from = chapter;
				break;
			}
		}
		if (from == null) {
			ToastUtil.show(R.string.chapter_purchased);
			return;
		}
		String message = contents.BuyMessageFormat == null ? ""
				: contents.BuyMessageFormat.replace("{0}", from.Coin == null ? "" : from.Coin);
		SingleBuyActivity.start(activity, contents.PandaMulityWMLInfoList, message, bookId, from.Id,
				ComicBatChActivity.REQUEST_BUY, fromId, fromReader);
	}

	@Override
	public void onError(int code, int error, DataPullover.PullResult pullResult) {
		ToastUtil.show(R.string.common_message_netConnectFail);
	}
}
