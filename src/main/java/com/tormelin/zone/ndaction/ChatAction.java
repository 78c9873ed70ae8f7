/*
 * Opens a chat page for "toallchat". It strips the "ndaction:toallchat(" wrapper and the last
 * character, adds the base parameters to the URL, and starts ShowInfoBrowserActivity with the URL
 * and script callbacks for start, pause and destroy.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;

public class ChatAction extends NdAction {
	
	@Override
	protected int execute(WebView wv, ActionParams params, NdActionHandler handler){
		super.execute(wv, params, handler);
		// Null params or an empty action give -1, and nothing opens.
		if(null == params){
			return -1;
		}
		String action = params.getFullAction();
		if (TextUtils.isEmpty(action)) {
			return -1;
		}
		action = action.trim();
		
		action = action.replace("ndaction:toallchat(", "");
		// The last character is removed whatever it is, since the trimmed action is taken to end
		// in ')'.
		action = action.substring(0, action.length() - 1);
		// The second argument tells whether the URL already contains '?'.
		action = NetWriter.addBaseParatoUrl(action, action.contains("?"));
		Intent i = new Intent(getActivity(), ShowInfoBrowserActivity.class);
		i.putExtra("code_visit_url", action);
		
		Bundle b = new Bundle();
		b.putString("start_callback", "initChat();");
		b.putString("pause_callback", "stopGetMessage();");
		b.putString("destroy_callback", "stopGetMessage();");
		i.putExtras(b);
		getActivity().startActivity(i);
		
		return 0;
	}

	@Override
	public String getName() {
		return "toallchat";
	}

}
