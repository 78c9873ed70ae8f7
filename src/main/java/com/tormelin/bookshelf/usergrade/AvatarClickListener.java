/*
 * Handles taps on either avatar in a message row: it reads the user id that getView stored in the
 * view's tag and, when the user is logged in, requests that user's profile through DataPullover,
 * handing the reply to the adapter's profilePullCallback.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;

class AvatarClickListener implements View.OnClickListener {
    final SmsDetailAdapter adapter;

    AvatarClickListener(SmsDetailAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        // The click is dropped unless Utils.hasDebugFlags accepts the view's hash code with 1000.
        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.other_avatar:
            case R.id.mine_avatar:
                // An empty or missing id skips the request.
                String userId = (String) v.getTag();
                if (NdActionExecutor.isLogin(adapter.activity) && !TextUtils.isEmpty(userId)) {
                    DataPullover pullover = new DataPullover();
                    NetWriter netWriter = new NetWriter();
                    netWriter.append("UserId", userId);
                    String url = netWriter.url(1015);
                    pullover.pullData(DataPullover.Protocol.QT, 1001, url, ProtocolData.Response_1015.class, null, null,
                            adapter.profilePullCallback, false);
                }
                break;
            default:
                break;
        }
    }
}
