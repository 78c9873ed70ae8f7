/*
 * Opens the news page by running a VisitNdAction with a fixed visit URL on this action's Activity.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.Logger;
import android.webkit.WebView;

import com.tormelin.changdulib.LogUtil;

/**
 * 打开新闻页面
 */
public class NewsNdAction extends NdAction {
	@Override
	protected int execute(WebView webView, ActionParams actionParams, NdActionHandler callback) {
		super.execute(webView, actionParams, callback);
		String newsUrl = "ndaction:visit('http://links.example/LinksForiPhone.aspx?type=news')";
		Logger.error(newsUrl);
		NdAction ndAction = new VisitNdAction();
		ndAction.attach(this.getActivity());
		// Runs without a callback and returns 0 whatever the visit action does.
		ndAction.runAction(webView, ActionParams.parse(newsUrl), null, false);
		return 0;
	}// end of execute

	@Override
	public String getActionName() {
		return "news";
	}// end of getActionName
}// end of NewsNdAction类
