/*
 * Parses a "talk" action URL of key=value pairs into a MessageMetaData.Entry. It then opens
 * SmsDetailActivity with that entry as the "message_user" extra, and returns -1 only when params
 * or its action URL is missing.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.zone.personal.MessageMetaData;

import java.net.URLDecoder;
import java.util.StringTokenizer;

public class TalkAction extends NdAction {
    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, null);
    }
	@Override
	protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
		super.executeWithView(v, params, handler);

		if(params == null) {
			return -1;
		}
		
		String actionValue = params.getActionUrl();
		
		if(TextUtils.isEmpty(actionValue)) {
			return -1;
		}
		
		// Strips the "ndaction:talk(" prefix and drops the last character, expected to be ")";
		// e.g. "ndaction:talk(userid=12&nick=Tom)" becomes "userid=12&nick=Tom".
		actionValue = actionValue.trim();
		actionValue = actionValue.replace("ndaction:talk(", "");
		actionValue = actionValue.substring(0, actionValue.length() - 1);
		
		MessageMetaData.Entry distEntry = new MessageMetaData.Entry();
		
		StringTokenizer tk = new StringTokenizer(actionValue, "&", false);
		
		String[] item;
		while(tk.hasMoreElements()) {
			
			item = tk.nextToken().split("=");
			
			// A pair that does not split into exactly two non-empty parts is skipped, so a value
			// that itself contains "=" is ignored.
			if(item == null || item.length != 2 || TextUtils.isEmpty(item[0]) || TextUtils.isEmpty( item[1])) continue;
			
			
			// Keys match case-insensitively and unknown keys are ignored; nick is URL-decoded and
			// source is stored as an integer in noRead.
			if(item[0].equalsIgnoreCase("headurl"))
				distEntry.headUrl = item[1];
			else if (item[0].equalsIgnoreCase("userid"))
				distEntry.uid = item[1];
			else if (item[0].equalsIgnoreCase("nick"))
				distEntry.nickName = URLDecoder.decode(item[1]);
			else if (item[0].equalsIgnoreCase("source"))
				distEntry.noRead = Integer.valueOf( item[1] );
		}
		
		
		Intent intent = new Intent(getActivity(), SmsDetailActivity.class);
		intent.putExtra("message_user", distEntry);
		getActivity().startActivity(intent);
		
		return 0;
	}

	@Override
	public String getActionName() {
		return "talk";
	}

}
