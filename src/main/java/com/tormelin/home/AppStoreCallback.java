/*
 * Applies the app-store flag from a Response_601 to the home screen. The flag is saved under
 * "isAppStore" in circleprefs, and the tabs switch between tabIdsStore and tabIdsDefault only when
 * the flag differs from home.isAppStoreTab. Pull errors are ignored.
 */
package com.tormelin.home;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class AppStoreCallback implements DataPullListener {
    final Changdu home;

    AppStoreCallback(Changdu owner) {
        home = owner;
    }

    @Override
    public void onPulled(int protocol, Object data, final DataPullover.PullResult next) {
        // The cast assumes the pull was made with Response_601 as its result class.
        handleAppStoreResponse(protocol, (ProtocolData.Response_601) data, next);
    }

    @Override
    public void onError(int protocol, int error, final DataPullover.PullResult next) {
    }

    public void handleAppStoreResponse(int protocol, ProtocolData.Response_601 response, final DataPullover.PullResult next) {
        boolean isAppstore = response.isAppstore;
        // commit writes synchronously, so the stored flag is in place before the tab set changes.
        home.circleprefs.edit().putBoolean("isAppStore", isAppstore).commit();
        if (isAppstore != home.isAppStoreTab) {
            if (isAppstore) {
                home.setTabIds(home.tabIdsStore);
            } else {
                home.setTabIds(home.tabIdsDefault);
            }
        }
    }
}
