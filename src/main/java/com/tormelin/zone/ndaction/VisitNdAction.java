package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * 访问url: 有WebView时在其中打开, 否则在内置浏览器中打开
 */
public class VisitNdAction extends NdAction {

	@Override
	protected int execute(WebView webView, ActionParams params, NdActionHandler handler) {
		String url = params.getUrl();
		if (TextUtils.isEmpty(url)) {
			return -1;
		}
		// 去掉url两端的引号
		url = url.replaceAll("^'|'$", "");
		if (webView != null) {
			webView.loadUrl(url);
		} else {
			Intent intent = new Intent(getActivity(), ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);
			getActivity().startActivity(intent);
		}
		return 0;
	}

	@Override
	public String getActionName() {
		return "visit";
	}
}
