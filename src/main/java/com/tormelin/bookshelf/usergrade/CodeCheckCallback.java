package com.tormelin.bookshelf.usergrade;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.download.DownloadData;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

/**
 * The reply to a redeemed code (40032): a book that the code gives is downloaded to the shelf, new
 * coins refresh the user's info, and the reply's message is shown.
 */
class CodeCheckCallback implements DataPullListener<ProtocolData.Response_40032> {

	final CodeCheckActivity activity;

	CodeCheckCallback(CodeCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.Response_40032 response, DataPullover.PullResult result) {
		activity.hideWaiting();
		if (response == null) {
			ToastUtil.showToast(R.string.network_request_error);
			return;
		}
		if (response.resultState != 10000) {
			ToastUtil.showToast(response.errMsg);
			return;
		}
		if (!TextUtils.isEmpty(response.downloadUrl)) {
			DownloadData data = new RedeemedBookDownload(this);
			data.setDownloadUrl(response.downloadUrl);
			data.setType(DownloadData.CATEGORY_BOOK);
			if (response.bookInfo != null) {
				data.setTitle(response.bookInfo.bookName);
				data.setBookId(String.valueOf(response.bookInfo.bookId));
				data.setIntro(response.bookInfo.intro);
			}
			NdActionExecutor.executeDownloadNdAction(activity, data);
		}
		if (response.newCoin > 0) {
			Changdu.refreshUserInfo();
		}
		ToastUtil.showToast(TextUtils.isEmpty(response.msg) ? response.errMsg : response.msg);
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		activity.hideWaiting();
		ToastUtil.showToast(R.string.network_request_error);
	}
}
