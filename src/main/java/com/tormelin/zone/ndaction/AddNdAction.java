/*
 * Hands the "add" action to a new DynamicNdAction that shares this action's activity, on both the
 * WebView and view-less paths, and returns that action's result code.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class AddNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		super.execute(wv, params, handler);
		NdAction action = new DynamicNdAction();
		action.setActivity(getActivity());
		// The delegate gets a null handler, so the caller's handler never reaches the dynamic
		// action.
		return action.handleAction(wv, params, null, false);
	}
	

	@Override
	protected int executeWithoutView(ActionParams p, NdActionHandler h, boolean afterLog) {
		NdAction action = new DynamicNdAction();
		
		action.setActivity(getActivity());
		
		return action.handleWithoutView(p);
	}

	@Override
	public String getName() {
		return "add";
	}

}
