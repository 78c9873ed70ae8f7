/*
 * Handles the "about" action by opening AboutActivity from the current activity once the base
 * execute step has run, and returns 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.AboutActivity;

public class AboutNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params, NdActionHandler handler) {
		super.execute(wv, params, handler);
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		getActivity().startActivity(intent);
		return 0;
	}
	
	@Override
	public String getName() {
		return "about";
	}

}
