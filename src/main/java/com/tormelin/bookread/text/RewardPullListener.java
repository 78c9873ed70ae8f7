/*
 * Handles the reply that supplies the reward screen's coin balance and reward items. It fills the
 * activity's view holder and marks the data as loaded. Network errors only show a toast.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class RewardPullListener implements DataPullListener {
	
	final DeatilRewardActivity activity;
	final DeatilRewardActivity.RewardViewHolder callback;
	
	RewardPullListener(DeatilRewardActivity activity, DeatilRewardActivity.RewardViewHolder callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onPulled(final int id, Object data, final DataPullover.PullResult result) {
		// The data must be a Response_40010, or the cast throws.
		handleResponse(id, (ProtocolData.Response_40010)data, result);
	}

	@Override
	public void onError(final int id, final int errState, final DataPullover.PullResult result) {
		ToastUtil.show(R.string.network_error, Gravity.CENTER, Toast.LENGTH_SHORT);
	}
	
	public void handleResponse(final int id, final ProtocolData.Response_40010 response,
			final DataPullover.PullResult result) {

		// Replies with any other resultState are ignored, which leaves the loading view and
		// pending as they were.
		if (response != null && response.resultState == 10000) {

			callback.maxItems = response.coin;
			activity.showBalance(activity.context, callback.balanceView, response.coin);

			activity.fillRewardItems(response, callback.rewardItems);
			
			callback.loadingView.setVisibility(View.GONE);
			
			// Setting pending stops RewardAnimationListener from showing the loading view again
			// when an animation ends.
			activity.pending = true;
		}
	}
}
