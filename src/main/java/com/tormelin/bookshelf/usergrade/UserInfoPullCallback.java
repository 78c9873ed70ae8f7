/*
 * Receives the profile reply that AvatarClickListener requested and opens PersonActivity for that
 * user, passing the profile fields as intent extras. Nothing opens when the reply has no usable id
 * or when the id is the logged-in user's own. A failed pull only shows the network-error toast.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.ToastUtil;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.Serializable;
import java.util.ArrayList;

class UserInfoPullCallback implements DataPullListener<ProtocolData.Response_1015> {
    final SmsDetailAdapter adapter;

    UserInfoPullCallback(SmsDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPulled(int id, ProtocolData.Response_1015 response, DataPullover.PullResult result) {
        openUserMessage(id, response, result);
    }

    public void openUserMessage(int resultState, ProtocolData.Response_1015 response, DataPullover.PullResult result) {
        // Defaults for a null response; the empty userId then keeps the page from opening.
        String userId = "";
        String nickname = "";
        String avatar = "";
        String moreLink = "";
        String expImg = "";
        ArrayList<ProtocolData.BookPair> items = new ArrayList<ProtocolData.BookPair>();
        int viplv = 0, explv = 0, sex = 0, source = 0;
        boolean isFavorite = false;
        int isVip = 0;
        if (response != null) {
            // String concatenation turns response.userId into text; an id of 0 becomes "0", which
            // counts as no user below.
            userId = userId + response.userId;
            nickname = response.nickName;
            avatar = response.headImgUrl;
            moreLink = response.moreLink;
            items = response.items;
            viplv = response.vipLv;
            explv = response.expLv;
            sex = response.sex;
            expImg = response.expImg;
            source = response.source;
            isFavorite = response.isFavorite;
            isVip = response.isVip;
        }
        // The logged-in user's id as text, or empty when logged out, so a logged-out tap on any
        // real id opens the page.
        String selfId = UserSession.isLoggedIn() ? ("" + UserSession.getCurrentUser().getUserId()) : "";

        // Opens the page only for a real id, not empty and not "0", that differs from the current
        // user's.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            if (!selfId.equals(userId)) {
                Intent intent = new Intent(adapter.activity, PersonActivity.class);
                // The user's page reads the id and the source (as text) by these keys.
                intent.putExtra(PersonActivity.EXTRA_USER_ID, userId);
                intent.putExtra(PersonActivity.EXTRA_USER_SOURCE, String.valueOf(source));
                // source also goes in as an int under SOURCE, alongside the text form under
                // EXTRA_USER_SOURCE.
                intent.putExtra("nickname", nickname);
                intent.putExtra("avatar", avatar);
                intent.putExtra("more_link", moreLink);
                intent.putExtra("isVip", isVip);
                intent.putExtra("SOURCE", source);
                intent.putExtra("viplv", viplv);
                intent.putExtra("explv", explv);
                intent.putExtra("sex", sex);
                intent.putExtra("expImg", expImg);
                // The cast holds because items is declared as an ArrayList; a null list from the
                // response is put as null.
                intent.putExtra("book_pair", (Serializable) items);
                intent.putExtra("msg_jump", true);
                intent.putExtra("FAVOTITE", isFavorite);
                adapter.activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onError(int id, int resultState, DataPullover.PullResult result) {
        ToastUtil.show(R.string.meta_network_error);
    }
}
