/*
 * Handles the server reply to a phone-number check and keeps the number that was submitted. A
 * success code with a true result stores that number in the activity's preferences and shows the
 * server message as success. A false result shows the message as failure. Code 10003 opens the
 * login screen, and other codes toast the error. Every path, transport errors included, ends with
 * updateViewState, which sets the input and button again.
 */
package com.tormelin.circle;

import android.content.Intent;
import android.util.Log;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class CheckTelPullCallback implements DataPullListener {

    final CircleCheckTelActvity activity;
    final String phone;
    
    CheckTelPullCallback(CircleCheckTelActvity actvity, String phone) {
        this.activity = actvity;
        this.phone = phone;
    }
    
    @Override
    public void onPulled(int pullId, Object pullData, DataPullover.PullResult pullResult) {
        handleCheckTelResponse(pullId, (ProtocolData.CheckNewUserPhoneResponse) pullData, pullResult);
    }
    
    public void handleCheckTelResponse(int pullId, ProtocolData.CheckNewUserPhoneResponse response, DataPullover.PullResult pullResult) {
        if (response != null) {
            if (response.resultState == 10000) {
                if (response.result) {
                    // Once the number is stored under prefsKey, updateViewState keeps the input
                    // and button disabled from then on and shows the saved number.
                    activity.prefs.edit().putString(activity.prefsKey, phone).commit();
                    activity.showSuccess(response.msg);
                } else {
                    activity.showFailure(response.msg);
                }
            } else if (response.resultState == 10003) {
                Intent login = new Intent(activity,
                        UserLoginActivity.class);
                activity.startActivity(login);
            } else {
                //服务器异常
                ToastUtil.show(response.errMsg, 17, 0);
            }
            
        } else {
            Log.e("CircleCheckTelActvity", "CircleCheckTelActvity error");
        }
        
        activity.updateViewState();
    }
    
    @Override
    public void onError(int pullId, int error, DataPullover.PullResult pullResult) {
        // reenable
        activity.updateViewState();
        
        Log.e("AppAdvertDialog", "pullNdData 50029 error:" + error);
    }
}
