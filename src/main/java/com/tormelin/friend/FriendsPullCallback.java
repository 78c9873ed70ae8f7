/*
 * Applies a friends list download to one tab's list, adapter and refresh group, all fixed at
 * construction. On success the list contents are replaced and the adapter notified; on error only
 * the refresh indicator is stopped.
 */
package com.tormelin.friend;

import android.util.Log;
import android.widget.BaseAdapter;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

class FriendsPullCallback implements DataPullListener {
    final FriendsActivity activity;
    final RefreshGroup refreshGroup;
    final List list;
    final BaseAdapter adapter;
    FriendsPullCallback(FriendsActivity activity,RefreshGroup refreshGroup,List list,BaseAdapter adapter) {
        this.activity = activity;
        this.refreshGroup = refreshGroup;
        this.list=list;
        this.adapter= adapter;
    }

    @Override
    public void onPulled(int protocolType, Object data, DataPullover.PullResult resultFlag) {
        handleResponse(protocolType, (ProtocolData.Response_40022) data, resultFlag);
    }

    public void handleResponse(int protocolType, ProtocolData.Response_40022 response, DataPullover.PullResult resultFlag) {
        if (response != null) {
            // Nothing is applied unless all targets exist and the activity's fans group has been
            // set up.
            if(refreshGroup != null && list != null && adapter != null && activity.fansRefreshGroup!=null) {
                refreshGroup.finishRefresh();
                // Replaces the contents rather than appending, so each load shows only the latest
                // response; a null friend list leaves the list empty.
                list.clear();
                if (response.frients != null) {
                    list.addAll(response.frients);
                }
                adapter.notifyDataSetChanged();

                // Identifies the fans tab by comparing hash codes with the activity's fans group.
                // A fans load clears hasNewFans, which finish returns.
                if (refreshGroup.hashCode() == activity.fansRefreshGroup.hashCode()) {
                    activity.hasNewFans = false;
                }
            }
        }
    }

    @Override
    public void onError(int protocolType, int resultFlag, DataPullover.PullResult pullResult){
        Log.e("FriendsActivity", "pullNdData 40022 errorCode:" + resultFlag);
        if (refreshGroup != null) {
            refreshGroup.finishRefresh();
        }
    }
}
