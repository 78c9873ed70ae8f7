/*
 * Applies a promotion usage log pull to the history activity. On success code 10000 with a
 * non-null log list, it stores the logs on the activity and sets a new adapter so the list
 * redraws. Code 10003 opens the login screen, and any other code shows the server's error message
 * in a toast. A null response or a transport error is only logged.
 */
package com.tormelin.circle;

import android.content.Intent;
import android.util.Log;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class CachHistoryPullCallback implements DataPullListener {

    final CircleCachHistoryActivity activity;
    
    CachHistoryPullCallback(CircleCachHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPulled(int pullId, Object pullData, DataPullover.PullResult pullResult) {
        // The cast throws ClassCastException if the pulled object is of any other type.
        handleCachHistoryResponse(pullId, (ProtocolData.PromoteUsedLogResponse) pullData, pullResult);
    }
    
    public void handleCachHistoryResponse(int pullId, ProtocolData.PromoteUsedLogResponse response, DataPullover.PullResult pullResult) {
        if (response != null) {
            if (response.resultState == 10000) {
                if (response.logs != null) {
                    activity.logs = response.logs;
                    activity.logListView.setAdapter(activity.new LogAdapter());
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
            Log.e("CircleCachHistoryActivity", "CircleCachHistoryActivity error");
        }
    }
    
    @Override
    public void onError(int pullId, int error, DataPullover.PullResult pullResult) {
        Log.e("CircleCachHistoryActivity", "pullNdData 50031 error:" + error);
    }
}
