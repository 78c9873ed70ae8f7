/*
 * Receives the 32019 reply that HomeAdLoader.loadAdConfig asks for. When the result state is
 * 10000, it shows the reply's ad list in the captured activity's window through AdManager, with a
 * HomeAdListener tied back to this handler. Any other state, and any pull error, shows nothing.
 */
package com.tormelin.home;

import android.app.Activity;
import android.view.ViewGroup;

import com.tormelin.bookread.AdManager;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.event.StatCodes;
import com.tormelin.netprotocol.ProtocolData;

class AdPullHandler implements DataPullListener {
    final HomeAdLoader owner;
    final Activity activity;

    AdPullHandler(HomeAdLoader owner, Activity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onPulled(int protocolType, Object data,
                         DataPullover.PullResult result) {
        // The cast expects a Response_32019; any other non-null object throws ClassCastException.
        handleAdResponse(protocolType, (ProtocolData.Response_32019) data, result);
    }

    public void handleAdResponse(int protocolType, ProtocolData.Response_32019 data,
                                 DataPullover.PullResult result) {
        if (data.resultState == 10000) {
            // The activity's decor view, the root view of its window, is the view group handed to
            // AdManager.
            AdManager.showAdsAtPosition((ViewGroup) activity.getWindow().getDecorView(), data.adList,
                    null, 0, StatCodes.startCode, new HomeAdListener(this));
        }
        return;
    }

    @Override
    public void onError(int type, int id, DataPullover.PullResult s) {
    }
}
