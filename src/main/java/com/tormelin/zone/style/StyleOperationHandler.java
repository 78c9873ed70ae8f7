/*
 * Reacts to input-control callbacks for the style activity, choosing by the "input_operation"
 * value: 1 sets up a reply to a target, 2 clears the reply draft, 3 updates the vote text and
 * upvote state. Any other value does nothing, and the call always returns false.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;

class StyleOperationHandler implements CallbackRegistry.Callback {
    final StyleActivity activity;
    StyleOperationHandler(StyleActivity activity){
        this.activity = activity;
    }
    @Override
    public Object call(Bundle bundle) {
        int operation = bundle.getInt("input_operation"); // 输入控制
        String userName = null;
        String url = null;
        
        switch (operation) {
            case 1:
                url = bundle.getString("ndAction_url");
                userName = bundle.getString("ndAction_username");
                // Choosing the same target again restores the saved prefix into the comment box; a
                // different target clears both prefix and text. url must be non-null here, since
                // equals is called on it.
                if(url.equals(activity.replyDraft.getReplyTag())){
                    activity.layoutController.setCommentText(activity.replyDraft.getReplyPrefix());
                }else{
                    activity.replyDraft.setReplyPrefix("");
                    activity.layoutController.setCommentText("");
                }
                activity.replyDraft.setReplyTag(url);
                // A non-empty name n becomes the reply string resource followed by n and ": "; a
                // null or empty name is stored as is.
                if(!TextUtils.isEmpty(userName)){
                    userName = activity.getResources().getString(R.string.user_do_reply)+userName+": ";
                }
                activity.replyDraft.setReplyUserName(userName);
                // The comment field only gets focus when the activity is offline; the hint and
                // send tag are updated in both cases.
                if(activity.isOffline){
                    activity.layoutController.focusComment();
                }
                activity.layoutController.setCommentHint(activity.replyDraft.getReplyUserName());
                activity.layoutController.setSendTag(activity.replyDraft.getReplyTag());
                break;
            case 2:
                activity.clearReplyDraft();
                break;
            case 3:
                String voteText = bundle.getString("input_vote");
                activity.layoutController.setVoteText(voteText);
                boolean isAct = bundle.getBoolean("input_vote_state");
                activity.layoutController.setUpvoteSelected(isAct);
                break;
            default:
                break;
        }
        return false;
    }

}
