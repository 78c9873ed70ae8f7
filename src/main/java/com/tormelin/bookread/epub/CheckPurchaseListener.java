package com.tormelin.bookread.epub;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The book's purchase state (107): a free or bought book downloads at once; otherwise the screen
 * shows the price (the discount price when there is one), the balance and the VIP offer.
 */
class CheckPurchaseListener implements DataPullListener<ProtocolData.Response_107> {
	final EpubRechargeActivity activity;

	CheckPurchaseListener(EpubRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.Response_107 response, DataPullover.PullResult result) {
		activity.hideWaiting();
		if (response == null || response.resultState != 10000) {
			ToastUtil.show(response == null ? null : response.errMsg);
			return;
		}
		if (response.isFree == 1) {
			activity.startDownload(response.bookName, "", response.url);
			return;
		}
		activity.buyBookView.setText(response.bookName);
		boolean discount = response.discoutPrice > 0 && response.discoutPrice < response.price;
		activity.bookPriceView.setText(String.format(activity.bookPriceFormat,
				activity.getBalanceString(discount ? response.discoutPrice : response.price)));
		activity.specialDiscountView.setVisibility(discount ? View.VISIBLE : View.GONE);
		activity.currCountView.setText(String.format(activity.currCountFormat,
				activity.getBalanceString(response.money + response.giftMoney)));
		activity.balanceView.setText(activity.getBalanceString(response.money + response.giftMoney));
		activity.vipView.setVisibility(response.isVip ? View.VISIBLE : View.GONE);
		activity.memberView.setText(response.vipPromptStr);
		activity.memberView.setTag(response.vipPromptLink);
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		activity.hideWaiting();
		ToastUtil.show(com.tormelin.R.string.network_request_error);
	}
}
