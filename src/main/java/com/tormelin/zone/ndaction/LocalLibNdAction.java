/*
 * Opens the local file browser after recording event 4 with EventReporter, and returns 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.stat.EventReporter;

/**
 * 
 * 本地书库
 * <p>
 * ndaction:locallib
 */
public class LocalLibNdAction extends NdAction {

	@Override
	protected int execute(WebView webview, ActionParams nd, NdActionHandler handler) {
		super.execute(webview, nd, handler);
		EventReporter.record(4, 0);

		Intent it = new Intent(getActivity(), FileBrowser.class);
		getActivity().startActivity(it);
		return 0;
	}

	@Override
	public String getActionName() {
		return "locallib";
	}

}
