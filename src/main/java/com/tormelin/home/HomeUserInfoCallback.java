/*
 * Keeps the home screen in step with the user session. onLoadStart reads the current UserSession
 * and copies its id, names and balances into PayManager's userInfo. It then fills the drawer
 * header, red point, sign and phone controls before starting the follow-up steps. onUserInfo
 * applies a server response to home and to a shelf on top, and onLoadEnd schedules a retry.
 */
package com.tormelin.home;

import android.view.View;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.home.callback.UserInfoCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.ralmetix.app.PayManager;

class HomeUserInfoCallback extends UserInfoCallback {
    final Changdu home;

    HomeUserInfoCallback(Changdu owner) {
        home = owner;
    }

    @Override
    public void onUserInfo(ProtocolData.GetUserInfoResponse response) {
        home.applyLoginState(response);
        // The shelf is updated only when it is the current child activity.
        if (home.getCurrentActivity() instanceof BookShelfActivity) {
            ((BookShelfActivity) home.getCurrentActivity()).updateUserInfo(response);
        }
    }

    @Override
    public void onLoadStart() {
        final UserSessionInfo session = UserSession.getCurrentUser();

        final String url = home.stripAvatarUrl(session.getUserHeadImg());

        PayManager.getInstance().userInfo.userId = session.getUserId();
        PayManager.getInstance().userInfo.nickName = session.getNickName();
        PayManager.getInstance().userInfo.money = (session.getMoney());
        PayManager.getInstance().userInfo.giftMoney = (session.getGiftMoney());
        PayManager.getInstance().userInfo.uid = session.getUid();
        home.loadAvatar(url, session.isVip);
        home.menuHeader.setNameText(session.getNickName());
        home.menuHeader.setTipVisibility(8);
        if (ResourceUtil.getBoolean(R.bool.show_user_level))
            home.menuHeader.setExpLevel(session.getExpLv(), session.getExpImg());
        if (home.userPanelView != null) {
            home.userPanelView.setVisibility(View.VISIBLE);
        }

        home.menuHeader.setChangduCoinText(String.valueOf(session.getMoney()));
        home.menuHeader.setGiftCoinText(String.valueOf(session.getGiftMoney()));

        home.updateSignButton();

        home.setBindPhoneVisibility(session.getPhone());
        // Marked as logged in before the follow-up steps below, which run in this order.
        home.isUserLoggedIn = true;
        if (home.headGrid != null) {
                // A status above 0 sets hasUnreadComment and shows red point 4 on headGrid; 0 or
                // below clears both.
                if (session.status > 0) {
                    home.hasUnreadComment = true;
                    home.headGrid.setRedPoint(home.hasUnreadComment, 4);
                } else {
                    home.hasUnreadComment = false;
                    home.headGrid.setRedPoint(home.hasUnreadComment, 4);
                }
        }

        home.onIdle();

        home.updateShelfRedDot();
        // getUid is unboxed with longValue, so the session must have a uid at this point.
        home.checkFirstInstall(session.getUid().longValue());

        home.initPopupAd();
        home.onRefreshRequest();
    }

    @Override
    public void onLoadEnd() {
        home.scheduleRetry();
    }
}
