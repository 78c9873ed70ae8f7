/*
 * Stand-in for the umeng feedback SDK, which no registry serves: the user info stays in this
 * object and is sent nowhere, and a sync finds no replies.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;

public class FeedbackAgent {
    private UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void updateUserInfo() {
    }

    public Conversation getDefaultConversation() {
        return new Conversation();
    }

    /**
     * The conversation with the developers; with no server there is nothing to send or receive.
     */
    public static class Conversation {
        public void sync(SyncListener listener) {
            listener.onSendUserReply(new ArrayList<Reply>());
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
