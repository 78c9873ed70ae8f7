/*
 * Handles the reply to the reward-info request sent by RewardPopup.loadRewardInfo: a network error
 * shows a toast, and a reply whose resultState is 10000 fills the avatar, balance and reward
 * items, then hides the loading view.
 */
package com.tormelin.bookread.text;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

class RewardLoadCallback implements DataPullListener{
	final RewardPopup rewardPopup;
	final RewardPopup.RewardHolder holder;
	
	RewardLoadCallback(RewardPopup rewardPopup_, RewardPopup.RewardHolder holder_){
		rewardPopup = rewardPopup_;
		holder = holder_;
	}
	
	@Override
	public void onPulled(int protocolID, Object result, DataPullover.PullResult pullResult) {
		// The result is cast straight to Response_40010, the class the request was made with.
		onRewardLoaded(protocolID, (ProtocolData.Response_40010)result, pullResult);
	}

	@Override
	public void onError(int protocolID, int errorStatusCode, DataPullover.PullResult pullResult) {
		ToastUtil.showRes(R.string.network_error, 
				Gravity.CENTER,
				Toast.LENGTH_SHORT);
	}
	
	public void onRewardLoaded(int protocolID, ProtocolData.Response_40010 response, DataPullover.PullResult pullResult) {
		// A null reply or any other state leaves the loading view shown and the content unchanged.
		if(response != null && response.resultState == 10000) {
			rewardPopup.imagePullover.pullForImageView(response.uImg, R.drawable.big_avatar_frame, Utils.dpToPxSimple(50.0F), Utils.dpToPxSimple(50.0F), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5 , rewardPopup.context3.getResources().getDisplayMetrics()), holder.headImage);
			
			// The balance is kept on the holder so RewardSubmitCallback can subtract a sent reward
			// from it.
			holder.coinBalance = response.coin;
			rewardPopup.setRewardText(rewardPopup.context3, holder.balanceText, response.coin);
			rewardPopup.bindRewards(response, holder.itemHolders);
			
			// 都拉到了，把Loading去掉，显示内容
			holder.loadingView.setVisibility(View.GONE);
		}
	}
}
