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
        home.applyUserInfo(response);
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
        home.menuHeader.setNickName(session.getNickName());
        home.menuHeader.setLevelVisibility(8);
        if (ResourceUtil.getBoolean(R.bool.show_user_level))
            home.menuHeader.setLevel(session.getExpLv(), session.getExpImg());
        if (home.userInfoView != null) {
            home.userInfoView.setVisibility(View.VISIBLE);
        }

        home.menuHeader.setMoney(String.valueOf(session.getMoney()));
        home.menuHeader.setGiftMoney(String.valueOf(session.getGiftMoney()));

        home.updateSignButton();

        home.setBindPhoneVisibility(session.getPhone());
        home.isUserLoggedIn = true;
        if (home.menuGrid != null) {
                if (session.status > 0) {
                    home.hasUnreadComment = true;
                    home.menuGrid.setRedPoint(home.hasUnreadComment, 4);
                } else {
                    home.hasUnreadComment = false;
                    home.menuGrid.setRedPoint(home.hasUnreadComment, 4);
                }
        }

        home.onIdle();

        home.updateShelfRedDot();
        home.checkFirstInstall(session.getUid().longValue());

		AdvertPopup.setHome(home);
		AdvertPopup.setEnabled(true);
        LoginNotifier.notifyLogin(null, home);
    }

    @Override
    public void onLoadEnd() {
        home.onUserInfoLoadEnd();
    }
}
