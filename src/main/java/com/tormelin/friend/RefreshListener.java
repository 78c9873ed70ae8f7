/*
 * Pull-to-refresh listener shared by both refresh groups; each refresh reloads whichever tab
 * tagMode selects.
 */
package com.tormelin.friend;

import com.tormelin.common.view.RefreshGroup;

class RefreshListener implements RefreshGroup.HeaderRefreshListener {
    final FriendsActivity activity;

    RefreshListener(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        activity.refreshList();
    }

    @Override
    public void onScrollChanged(int currentY)
    {
    }

}
