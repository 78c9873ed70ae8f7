/*
 * Pay SMS action: its internal run does the base handling, then calls execute, which runs only the
 * base execute and reports 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

/**
 * 短信发送
 */
public class PaySmsSendNdAction extends NdAction {
	@Override
	protected int executeInternal(ActionParams actionParams, NdActionHandler callback,
			boolean ignoreOutkey) {
		super.executeInternal(actionParams,callback,ignoreOutkey);
		// This path hands execute a null webView and a null callback.
		return execute(null, actionParams, null);
	}

	@Override
	protected int execute(WebView webView, ActionParams actionParams, NdActionHandler callback) {
		super.execute(webView, actionParams, callback);
		return 0;
	}

	private String nonNull(String content) {
		return content == null ? "" : content;
	}

	@Override
	public String getActionName() {
		return "paysmssend";
	}// end of getActionName
}// end of PaySmsSendNdAction类
