/*
 * Reacts to input events from CallbackRegistry for a StyleActivity2, chosen by the int stored
 * under input_operation. Operation 1 retargets the reply to a new URL, operation 2 clears the
 * reply helper, and operation 3 updates the vote link and state. Other values do nothing, and call
 * always returns false.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;

class StyleActivity2InputListener implements CallbackRegistry.Callback {

	final StyleActivity2 activity;

	StyleActivity2InputListener(StyleActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public Object call(Bundle extras) {
		switch (extras.getInt("input_operation")) {
		case 1:
			// 恢复之前的内容
			String url = extras.getString("ndAction_url");
			// The draft is restored only when the incoming URL matches the current one; a new
			// target clears both the draft and the input. The URL must be non-null, because equals
			// is called on it.
			if (url.equals(activity.replyHelper.getUrl())) {
				activity.layoutHelper.setInputText(activity.replyHelper.getDraft());
			} else {
				activity.replyHelper.setDraft("");
				activity.layoutHelper.setInputText("");
			}
			activity.replyHelper.setUrl(url);
			String info = extras.getString("ndAction_username");
			// A non-empty user name becomes the reply prefix, then the name, then ": ". An empty
			// or null name is stored as the hint unchanged.
			if (!TextUtils.isEmpty(info)) {
				info = activity.getResources().getString(R.string.user_do_reply) + info + ": ";// 回复
			}
			activity.replyHelper.setHint(info);
			// The input is shown only in self mode, but the hint and URL are pushed to the layout
			// either way.
			if (activity.isSelfMode) {
				activity.layoutHelper.showInput();// 界面显示
			}
			activity.layoutHelper.setReplyHint(activity.replyHelper.getHint());
			activity.layoutHelper.setReplyUrl(activity.replyHelper.getUrl());
			break;
		case 2:
			activity.clearReplyHelper();
			break;
		case 3:
			activity.layoutHelper.setVote(extras.getString("input_vote"));
			activity.layoutHelper.setUpVoted(extras.getBoolean("input_vote_state"));
			break;
		}
		return false;
	}

}
