/*
 * Stand-in for the umeng feedback SDK (see FeedbackAgent): told the replies that a sync brings.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
