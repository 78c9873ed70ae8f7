package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class PasswordNdAction extends NdAction {
	@Override
	protected int execute(WebView webView, ActionParams actionParams, NdActionHandler callback) {
		super.execute(webView, actionParams, callback);
		// Always returns -1 after the base call, whatever the params.
		return -1;
	}// end of execute

	@Override
	public String getActionName() {
		return "password";
	}// end of getActionName
}// end of PasswordNdAction类
