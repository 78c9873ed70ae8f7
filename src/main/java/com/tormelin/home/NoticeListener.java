package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Hands the notices (3009) to the shelf, which shows the first one not shown yet.
 */
class NoticeListener implements DataPullListener<ProtocolData.Response_3009> {
    final Changdu home;

    NoticeListener(Changdu owner) {
        home = owner;
    }

    @Override
    public void onPulled(int protocol, ProtocolData.Response_3009 response, DataPullover.PullResult result) {
        BaseActivity activity = ActivityStack.getInstance().findActivity(new HomeBookShelfFilter(home));
        if (activity instanceof BookShelfActivity) {
            BookShelfActivity shelf = (BookShelfActivity) activity;
            shelf.showAdItem(shelf.getAdItem(response));
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
    }
}
