/*
 * The "collection" action only runs the base execute step and returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class CollectionNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		super.execute(wv, params, handler);
		
		return 0;
	}
	
	
	@Override
	public String getName() {
		return "collection";
	}

}
