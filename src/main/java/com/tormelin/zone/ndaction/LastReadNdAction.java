/*
 * Reopens the most recently read book through RecentBookOpener and returns 0 whatever that call
 * does.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.RecentBookOpener;

/**
 * 
 * 最后阅读
 * <p>
 * ndaction:lastread
 */
public class LastReadNdAction extends NdAction {

	@Override
	protected int execute(WebView webview, ActionParams nd, NdActionHandler handler) {
		super.execute(webview, nd, handler);
        new RecentBookOpener(getActivity(), null).openLastRead();
		return 0;
	}

	@Override
	public String getActionName() {
		return "lastread";
	}

}
