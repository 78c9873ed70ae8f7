/*
 * Opens a URL from a "tobrowser" action in an external viewer through an ACTION_VIEW intent.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlUtil;

public class ToBrowserAction extends NdAction {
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
		
		actionValue = actionValue.trim();
		actionValue = actionValue.replace("ndaction:tobrowser(", "");
		// Drops the last character, expected to be ")".
		actionValue = actionValue.substring(0, actionValue.length() - 1);
		
		int encode = 0;
		int commaIndex = actionValue.indexOf(',');
		if (commaIndex > 0 && TextUtils.isDigitsOnly(actionValue.substring(0, commaIndex))) {
			encode = Integer.parseInt(actionValue.substring(0, commaIndex));
			actionValue = UrlUtil.unescape(actionValue.substring(commaIndex+1));
		}
		if (encode == 1) {
			actionValue = UrlUtil.decode(actionValue);
		}
		
		if (actionValue.startsWith("www.")) {
			actionValue = "http://" + actionValue;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(actionValue);
		intent.setData(uri);
		getActivity().startActivity(intent);
		
		return 0;
	}
	
	@Override
	public String getActionName() {
		return "tobrowser";
	}
}
