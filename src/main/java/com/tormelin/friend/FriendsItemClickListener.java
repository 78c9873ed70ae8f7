/*
 * Opens a tapped friend's page. Once the Utils.hasDebugFlags check on the list's hash code with
 * 1000 passes, it reads the FriendInfo from the list's FriendsAdapter and hands its actionUrl and
 * img to NdActionExecutor.executeReadusermessage.
 */
package com.tormelin.friend;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;

class FriendsItemClickListener implements AdapterView.OnItemClickListener {
    final FriendsActivity activity;

    FriendsItemClickListener(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A false result drops the tap.
        if(!Utils.hasDebugFlags(parent.hashCode(),1000))return;
        FriendsActivity.FriendsAdapter adapter = (FriendsActivity.FriendsAdapter) parent.getAdapter();
        ProtocolData.FriendInfo info = (ProtocolData.FriendInfo) adapter.getItem(position);
        NdActionExecutor.executeReadusermessage(activity,info.actionUrl,info.img);
    }
}
