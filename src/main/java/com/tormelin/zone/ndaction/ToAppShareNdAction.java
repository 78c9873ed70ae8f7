/*
 * Turns a "shareto" action into share content and starts the share flow through
 * ShareDownUpActivity, with an AppShareCallback bound to this action. The intro is wrapped with a
 * localized share prefix and the app name, and is cut to fit a 130-character budget.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.share.ShareDownUpActivity;

public class ToAppShareNdAction extends NdAction {
	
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
		
		if(actionValue.indexOf("ndaction:shareto(") == 0) {
			actionValue = actionValue.replace("ndaction:shareto(", "");
		}
		
		actionValue = actionValue.endsWith(")") ? actionValue.substring(0, actionValue.length() - 1) : actionValue;
		
		// Putting a fixed http URL and "?" in front lets Uri parse the action text as a query
		// string. Keys are case-sensitive, so the intro must come under "Intro".
		Uri parse = Uri.parse("http://www.baidu.com?"+actionValue);
		String shareId = Uri.decode(parse.getQueryParameter("target"));
		String title = Uri.decode(parse.getQueryParameter("title"));
		String imgUrl = Uri.decode(parse.getQueryParameter("img"));
		String intro = Uri.decode(parse.getQueryParameter("Intro"));
		String url = Uri.decode(parse.getQueryParameter("url"));
		String shareText = ApplicationInit.appContext.getResources().getString(R.string.changdu_share);
		String appName = ApplicationInit.appContext.getResources().getString(R.string.app_name);
		int extraLength = shareText.length()+(url == null ? 0 : url.length())+ appName.length();
		boolean truncated = false;
		if (intro != null)
		{
			int introLength = intro.length();
			// The intro budget is 130 minus the lengths of the share prefix, url and app name.
			// E.g. 10+40+4 gives 76, so a 100-character intro keeps its first 76 characters and
			// ends with "···@" plus the app name, while a shorter one ends with "。@". A budget
			// below zero keeps no intro text.
			if (130 - extraLength < introLength)
			{
				String temp = intro.substring(0, Math.max(0, 130-extraLength));
				intro = temp;
				intro = shareText + intro + "···@" + appName;
				truncated = true;
			}
		}
		if (!truncated)
		{
			intro = shareText + (intro == null ? "" : intro) + "。@" + appName;
		}
		AppShareCallback appShareCallback = new AppShareCallback(this);
		ShareDownUpActivity.setShareContent(title, intro, url, imgUrl);
		ShareDownUpActivity.shareWithConfig(getActivity(), shareId, appShareCallback);
		return 0;
	}
	
	@Override
	public String getActionName() {
		return "shareto";
	}
}
