/*
 * Applies the promotion-account pull to the account activity. Success code 10000 copies current
 * and used money, the recharge options and the invitation action into activity fields and fills
 * the four money labels. It then shows or hides each of the two friend lists along with its title
 * and empty-state view. Any other code toasts the server message and puts both lists into their
 * empty state. A null response or a transport error toasts a generic network error. Every path
 * ends by hiding the waiting indicator.
 */
package com.tormelin.circle;

import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class AccountPullCallback implements DataPullListener {
    
    final CircleAccountActivity activity;
    
    AccountPullCallback(CircleAccountActivity owner) {
        super();
        activity = owner;
    }

    @Override
    public void onPulled(int pullId, Object pullData, DataPullover.PullResult pullResult) {
        handleAccountResponse(pullId, (ProtocolData.GetPromoteAccountResponse) pullData, pullResult);
    }
    
    @Override
    public void onError(int pullId, int error, DataPullover.PullResult pullResult) {
        Log.e("CircleAccoumtActivity", "pullNdData 50028 error:" + error);
        
        // A transport failure leaves the earlier money fields and lists as they were.
        ToastUtil.show(R.string.network_request_error);
        activity.hideWaiting();
    }
    
    public void handleAccountResponse(int pullId, ProtocolData.GetPromoteAccountResponse response, DataPullover.PullResult pullResult) {
        if (response != null) {
            if (response.resultState == 10000) {
                
                // ExchangeClickListener and PromoteItemClickListener read these fields, and both
                // strip commas from curMoney before parsing it with Float.valueOf.
                activity.curMoney = response.curMoney;
                activity.usedMoney = response.usedMoney;
                activity.recharges = response.recharges;
                activity.invitationAction = response.invitationAction;
                // The same current-money string goes to both the page label and the exchange popup
                // label.
                activity.curMoneyText.setText(response.curMoney);
                activity.popupMoneyText.setText(response.curMoney);
                activity.historyMoneyText.setText(response.historyMoney);
                activity.usedMoneyText.setText(response.usedMoney);
                // A list is shown only when it holds at least one friend. Null and empty both take
                // the empty-state branch, which hides the list and its title.
                if (response.firstFriends != null &&  response.firstFriends.size() > 0) {
                    activity.showFriends(response.firstFriends,activity.firstFriendsList);
                    activity.firstFriendsTitle.setVisibility(View.VISIBLE);
                    activity.firstFriendsEmpty.setVisibility(View.GONE);
                }else {
                    activity.firstFriendsEmpty.setVisibility(View.VISIBLE);
                    activity.firstFriendsList.setVisibility(View.GONE);
                    activity.firstFriendsTitle.setVisibility(View.GONE);
                }
                if (response.secondFriends != null &&  response.secondFriends.size() > 0) {
                    activity.showFriends(response.secondFriends,activity.secondFriendsList);
                    activity.secondFriendsTitle.setVisibility(View.VISIBLE);
                    activity.secondFriendsEmpty.setVisibility(View.GONE);
                }else {
                    activity.secondFriendsEmpty.setVisibility(View.VISIBLE);
                    activity.secondFriendsList.setVisibility(View.GONE);
                    activity.secondFriendsTitle.setVisibility(View.GONE);
                }
                
                activity.hideWaiting();
                
            } else {
                //服务器异常
               ToastUtil.show(response.errMsg);
               activity.firstFriendsList.setVisibility(View.GONE);
               activity.secondFriendsList.setVisibility(View.GONE);
               activity.secondFriendsEmpty.setVisibility(View.VISIBLE);
               activity.firstFriendsEmpty.setVisibility(View.VISIBLE);
               activity.secondFriendsTitle.setVisibility(View.GONE);
               activity.firstFriendsTitle.setVisibility(View.GONE);
               activity.hideWaiting();
            }
        } else {
            ToastUtil.show(R.string.network_request_error);
            activity.hideWaiting();
        }
    }
}
