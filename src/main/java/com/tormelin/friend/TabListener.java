/*
 * Forwards tab changes to selectTab. Tab indices 0 and 1 match MODE_INTEREST and MODE_FANS by the
 * order the tabs are added, and other indices are ignored.
 */
package com.tormelin.friend;

import com.tormelin.common.view.TabGroup;

class TabListener extends TabGroup.TabChangeListener {
    final FriendsActivity activity;

    TabListener(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(TabGroup tabGroup, int changeTag){
        switch(changeTag){
            case FriendsActivity.MODE_INTEREST:
            case FriendsActivity.MODE_FANS:
                activity.selectTab(changeTag);
                break;
        }
    }
}
