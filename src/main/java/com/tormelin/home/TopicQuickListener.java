/*
 * Forwards a successful topic-list pull to owner.applyTopics unchanged, and on failure only logs
 * the error code under the owner's TAG.
 */
package com.tormelin.home;

import android.util.Log;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * 专题列表侦听器
 */

class TopicQuickListener implements DataPullListener
{
    final Changdu owner;

    TopicQuickListener(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void onPulled(int id, Object data, DataPullover.PullResult result)
    {
        // The cast expects a TopicQuickResponse and throws ClassCastException for any other type.
        handleTopicQuick(id, (ProtocolData.TopicQuickResponse) data, result);
    }

    public void handleTopicQuick(int id, ProtocolData.TopicQuickResponse res, DataPullover.PullResult result)
    {
        owner.applyTopics(res);
    }

    @Override
    public void onError(int id, int errorCode, DataPullover.PullResult result)
    {
        Log.e(Changdu.TAG, "pullTopicQuickDataListener onError:" + errorCode);
    }
}
