package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.share.ShareDownUpActivity;

/**
 * "ndaction:webshare(target=..&title=..&img=..&Intro=..&url=..)": shares a web page; the result is
 * recorded by WebsheraShareCallback.
 */
public class ToWebsheraNdAction extends NdAction {

	@Override
	protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
		return executeWithView(null, params, null);
	}

	@Override
	protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
		if (params == null) {
			return -1;
		}
		Uri parse = Uri.parse("http://www.baidu.com?" + params.getParameter());
		String shareId = Uri.decode(parse.getQueryParameter("target"));
		String title = Uri.decode(parse.getQueryParameter("title"));
		String imgUrl = Uri.decode(parse.getQueryParameter("img"));
		String intro = Uri.decode(parse.getQueryParameter("Intro"));
		String url = Uri.decode(parse.getQueryParameter("url"));
		ShareDownUpActivity.setShareContent(title, intro, url, imgUrl);
		ShareDownUpActivity.shareWithConfig(getActivity(), shareId, new WebsheraShareCallback(this));
		return 0;
	}

	@Override
	public String getActionName() {
		return "webshare";
	}
}
