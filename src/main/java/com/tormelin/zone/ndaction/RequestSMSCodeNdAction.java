/*
 * Handles the requestsmscode action by storing the WebView and the parameters in fields. execute
 * forwards to executeInternal with isInnerProtocol false, and the result is always 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class RequestSMSCodeNdAction extends NdAction {
	private WebView webView;
	private ActionParams params;

	@Override
	protected int execute(WebView v, ActionParams params_, NdActionHandler ndActionHandler) {
		super.execute(v, params_, ndActionHandler);
		this.webView = v;
		return executeInternal(params_,ndActionHandler,false);
	}

	@Override
	protected int executeInternal(ActionParams params_, NdActionHandler ndActionHandler,
			boolean isInnerProtocol) {
		super.executeInternal(params_, ndActionHandler, isInnerProtocol);
		params = params_;
		return 0;
	}

	@Override
	public String getActionName() {
		return "requestsmscode";
	}
	

}
