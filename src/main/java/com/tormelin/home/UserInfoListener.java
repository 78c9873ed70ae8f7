/*
 * Processes the user-info response for the owner activity. On a 10000 result, it notes whether the
 * returned user id differs from the session's current user. It then feeds the response to a series
 * of owner methods: login state, first-install check, user activities, saved user id, recommended
 * books, unread comments and user messages. It also starts background and sign-notification tasks,
 * and finally updates the bookshelf screen if it is current. A failed pull applies a null login
 * state.
 */
package com.tormelin.home;

import android.app.Activity;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * 用户信息数据侦听器
 */
class UserInfoListener implements DataPullListener
{
    final Changdu owner;

    UserInfoListener(Changdu activity)
    {
        owner = activity;
        // loaded guards the popup-ad check, so it runs only on the first successful response
        // handled by this instance.
        loaded = false;
    }

    @Override
    public void onPulled(int id, Object data, DataPullover.PullResult result)
    {
        handleUserInfo(id, (ProtocolData.GetUserInfoResponse) data,  result);
    }

    public void handleUserInfo(int id, ProtocolData.GetUserInfoResponse res, DataPullover.PullResult result)
    {
        if (res.resultState == 10000)
        {
            boolean userChanged = false;
            // If there is no current session user, or reading it throws (the exception is
            // printed), the user counts as unchanged and the message database is kept.
            try
            {
                // 判断用户是否变更
                if (UserSession.getCurrentUser() != null && res.userId != UserSession.getCurrentUser().getUid())
                {
                    userChanged = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            // 显示用户信息
            owner.applyLoginState(res);
            // 执行首次使用检测逻辑
            if (res != null)
            {
                owner.checkFirstInstall(res.userId);
            }
            // 显示左侧栏
            owner.showUserActivities(res);
            // 领取赠送的V币
            owner.saveUserId(res);
            //
            if (res.hasNewBook)
            {
                // Recommended books are requested only when the response sets hasNewBook.
                owner.requestRecommendBooks();
            }
            if (userChanged)// 用户变更时重置消息DB
            {
                DbManager.resetMessageDb();
            }

            owner.onIdle();

            // 根据用户信息，执行后续业务逻辑
            owner.applyUnreadComment(res);
            owner.updateShelfRedDot();

            // 启动后台任务
            Utils.startBackgroundTask();

            // 如需要，启动签到定时通知任务
            if (Utils.isSignTipShown())
            {
                // Unlike the popup ad, the sign notification is scheduled on every successful
                // response while Utils.isSignTipShown is true.
                SignNotificationScheduler.scheduleSignNotification();
            }

            // 根据用户信息，生成通知、提示
            owner.checkUserMessages();

            // 首次初始化逻辑
            if (!loaded)
            {
                loaded = true;

                // 判断广告弹窗
                owner.initPopupAd();
            }

            // 先判断是否是目标列表中的页面
            Activity currAc = owner.getCurrentActivity();
            if (currAc instanceof BookShelfActivity)
            {
                BookShelfActivity activity = (BookShelfActivity) currAc;
                activity.updateUserInfo(res);
            }
        }

    }

    /**
     * 用户信息获取异常
     */
    @Override
    public void onError(int id, int errorCode, DataPullover.PullResult result)
    {
        owner.applyLoginState(null);
    }

    private boolean loaded;
}
