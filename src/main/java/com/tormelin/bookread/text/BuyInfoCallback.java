/*
 * Fills a BuyChapterDialog's views from the protocol 10111 result. When resultState is 10000 and
 * the option list is non-empty, it caches the response in PurchaseInfoCache and binds the options,
 * balance, auto-buy selection and VIP entry. On error it falls back to the dialog's own options,
 * or shows a network-error toast when there are none.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.chapterdownload.PurchaseInfoCache;

class BuyInfoCallback implements DataPullListener<ProtocolData.Response_10111> {

	final BuyChapterDialog owner;

	BuyInfoCallback(BuyChapterDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onPulled(int flag, ProtocolData.Response_10111 response, DataPullover.PullResult pullResult) {

		handleResponse(flag, response, pullResult);
	}

	@Override
	public void onError(int flag, int resultCode, DataPullover.PullResult pullResult) {
		// On error, caller-supplied options are still shown, so the popup remains usable.
		if (owner.wmlInfos != null && !owner.wmlInfos.isEmpty()) {
			owner.holder2.bindWmlInfos(owner.wmlInfos);
		} else {
			ToastUtil.show(R.string.network_error);
		}
	}

	public void handleResponse(int flag, ProtocolData.Response_10111 request, DataPullover.PullResult pullResult) {
		// A null response, any resultState other than 10000, or an empty list leaves the views as
		// the constructor set them.
		if (request == null)
			return;

		if (request.resultState == 10000) {
			if(request.pandaMulityWMLInfoList != null && !request.pandaMulityWMLInfoList.isEmpty()) {
				// 缓存购买信息数据
				PurchaseInfoCache.getInstance().setResponse(request);

				// Caller-supplied options take precedence; the server list is used only when none
				// were passed.
				if (owner.wmlInfos != null && !owner.wmlInfos.isEmpty()) {
					owner.holder2.bindWmlInfos(owner.wmlInfos);
				} else {
					owner.holder2.bindWmlInfos(request.pandaMulityWMLInfoList);
				}

				owner.holder2.balanceText.setText(owner.buildRewardText(owner.context, request.yBCount));
				// 自动购买勾选状态
				owner.holder2.autoBuyText.setSelected(request.status == 1);
				if(request.isShow==true){
					owner.holder2.vipCenterView.setVisibility(View.VISIBLE);
				}else{
					owner.holder2.vipCenterView.setVisibility(View.INVISIBLE);
				}

			}
		}


	}
}
