/*
 * Handles the reply to a reward request. On success it shows the server message, lowers the
 * locally kept balance by the amount just given and refreshes user info. On failure it shows the
 * server's error text, and transport errors are ignored.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.home.Changdu;

class RewardToastListener implements DataPullListener {
	
	final DeatilRewardActivity activity;
	
	RewardToastListener(DeatilRewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(final int id, Object data, final DataPullover.PullResult result) {
		handleResponse(id, (ProtocolData.Response_40006)data, result);
	}

	@Override
	public void onError(final int id, final int errState, final DataPullover.PullResult result) {
	}
	
	public void handleResponse(final int id, final ProtocolData.Response_40006 response, final DataPullover.PullResult result) {

		if (response != null
				&& response.resultState == 10000) {

			// One Toast is kept on the activity and reused, so quick repeated rewards replace its
			// text instead of queuing new toasts.
			if (activity.toast == null) {
				activity.toast = Toast.makeText(activity.context, response.msg, Toast.LENGTH_SHORT);
			} else {
				activity.toast.setText(response.msg);
			}

			activity.toast.show();

			// The balance is updated locally first: for example, maxItems 100 and rewardNum 20
			// show 80, and then refreshUserInfo runs.
			activity.viewHolder.maxItems -= activity.rewardNum;
			activity.showBalance(activity.context, activity.viewHolder.balanceView, activity.viewHolder.maxItems);
			
			Changdu.refreshUserInfo();
		} else if (response != null) {
			ToastUtil.show(response.errMsg);
		}
	}
}
