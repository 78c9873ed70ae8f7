/*
 * Background thread that pulls reward data synchronously with code 40015 and the activity's
 * request parameters, then stores the response on the activity. It sends 0 to loadHandler when
 * resultState is 10000, and 1 otherwise. Any exception also sends 1, provided loadHandler is
 * non-null.
 */
package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class RewardLoadThread extends Thread {
    final ReWardActivity activity;

    RewardLoadThread(ReWardActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            DataPullover puller = new DataPullover(
                    Looper.getMainLooper());
            activity.response = puller.pullSync(
                    DataPullover.Protocol.ACT,
                    40015,
                    activity.requestParams.toString(),
                    ProtocolData.Response_40010.class);

            if (activity.response.resultState == 10000) {
                activity.loadHandler.sendEmptyMessage(0);
            } else {
                activity.loadHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            // If pullSync returns null, reading resultState throws and the request ends up here as
            // a failure.
            if (null != activity.loadHandler)
                activity.loadHandler.sendEmptyMessage(1);
        }
    }
}
