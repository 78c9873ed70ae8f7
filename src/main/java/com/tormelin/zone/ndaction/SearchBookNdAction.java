/*
 * Passes the keyword parameter of the searchbook action to the registered KeywordListener. With no
 * listener, a null entity or an empty keyword, nothing happens. Both entry points end in
 * executeInternal, and the result is always 0.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

public class SearchBookNdAction extends NdAction {

	private KeywordListener listener;
	
	@Override
	protected int execute(WebView w, ActionParams ndActionEntity, NdActionHandler ndActionHandler) {
		super.execute(w, ndActionEntity, ndActionHandler);
		// The web entry point forwards with isInnerProtocol set to true.
		return executeInternal(ndActionEntity, ndActionHandler, true);
	}

	@Override
	protected int executeInternal(ActionParams ndActionEntity, NdActionHandler ndActionHandler,
			boolean isInnerProtocol) {
		super.executeInternal(ndActionEntity, ndActionHandler, isInnerProtocol);
		
		if(ndActionEntity != null) {
			String keyword = ndActionEntity.getParameter("keyword");
			if(!TextUtils.isEmpty(keyword) && this.listener != null) {
				this.listener.onKeyword(keyword);
			}
		}
		
		return 0;
	}

	@Override
	public String getActionName() {

		return "searchbook";
	}

	public interface KeywordListener {
		
		public void onKeyword(String keyword);
	}
	
	public void setListener(KeywordListener listener) {
		this.listener = listener;
	}
}
