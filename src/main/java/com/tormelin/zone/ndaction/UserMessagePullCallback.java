/*
 * Opens another user's profile screen from a pulled Response_1015. onPulled casts the transfer and
 * calls openUserMessage. That method copies the response fields into locals with defaults,
 * compares the profile's user id with the logged-in user's, and starts the person screen only for
 * a different, non-zero id. A pull error shows a network-error toast instead.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.Serializable;
import java.util.ArrayList;

class UserMessagePullCallback implements DataPullListener {

    final ReaduserMessageNdAction action;

    UserMessagePullCallback(ReaduserMessageNdAction action) {
        this.action = action;
    }

    @Override
    public void onPulled(int protocolNumber, Object transfer, DataPullover.PullResult pullResult) {
        // Any transfer type other than Response_1015 throws ClassCastException here.
        openUserMessage(protocolNumber, (ProtocolData.Response_1015) transfer, pullResult);
    }

    @Override
    public void onError(int protocolNumber, int resultState, DataPullover.PullResult pullResult) {
        ToastUtil.showToast(R.string.meta_network_error);
    }

    
    public void openUserMessage(final int protocolNumber, ProtocolData.Response_1015 response, DataPullover.PullResult pullResult) {
        // 跳转到用户信息页
        String userId = "";
        String nickName = "";
        String headImgUrl = "";
        String moreLink = "";
        ArrayList<ProtocolData.BookPair> bookPairs = new ArrayList<ProtocolData.BookPair>();
        int vipLv = 0;//用户VIP等级
        int expLv = 0;//用户等级
        int sex = 0;
        String expImg = "";
        boolean isSubscribe = false;
        int ndAlbumUserId = 0;
        int isVip = 0;
        if (null != response) {
            // Appending to the empty string gives the id's string form, so it can be compared with
            // the logged-in id below.
            userId = userId + response.userId;
            nickName = response.nickName;
            headImgUrl = response.headImgUrl;
            moreLink = response.moreLink;
            bookPairs = response.items;
            vipLv = response.vipLv;
            expLv = response.expLv;
            sex = response.sex;
            expImg = response.expImg;
            isSubscribe = response.isFavorite;
            // The response's source field is carried as ndAlbumUserId and later passed to
            // startPersonWithUser as a string.
            ndAlbumUserId = response.source;
            isVip = response.isVip;
        }

        String myUserId = "";
        // When no one is logged in, myUserId stays empty and cannot match a non-empty profile id.
        if (UserSession.isLoggedIn()) {
            myUserId = myUserId + UserSession.getCurrentUser().getUserId();
        }
        // Navigation is skipped for a missing response, for an id of "0" and for the viewer's own
        // id. For example, profile id 42 while logged in as 42 opens nothing.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId) && !myUserId.equals(userId)) {

            Intent intent = new Intent(action.getContext(), PersonActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("nickname", nickName);
            intent.putExtra("avatar", headImgUrl);
            intent.putExtra("more_link", moreLink);
            intent.putExtra("more_link", moreLink);
            intent.putExtra("isVip", isVip);
            intent.putExtra("SOURCE", ndAlbumUserId);
            intent.putExtra("viplv", vipLv);
            intent.putExtra("explv", expLv);
            intent.putExtra("sex", sex);
            intent.putExtra("expImg", expImg);
            intent.putExtra("book_pair", (Serializable) bookPairs);
            intent.putExtra("msg_jump", false);
            intent.putExtra("FAVOTITE", isSubscribe);
            // The screen is started with only the user id and the source number converted to a
            // string.
            PersonActivity.startPersonWithUser(action.getContext(), userId, String.valueOf(ndAlbumUserId));
        }
    }
}
