/*
 * Reloads the WebView for the reload action, except when a handler is present and the view carries
 * the reload_expand tag; then message 3101 goes to the handler and the page is not reloaded.
 * Always returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.R;

public class ReloadNdAction extends NdAction {
	
	public static String RELOAD_EXPAND_TAG = "reload_expand";
	public static int TAG_KEY = R.string.app_name;

	@Override
	public String getActionName() {

		return "reload";
	}

	@Override
	public int execute(WebView w, ActionParams ndActionEntity, NdActionHandler ndActionHandler) {
		super.execute(w, ndActionEntity, ndActionHandler);
		if(ndActionHandler!=null){
			Object tag = w.getTag(TAG_KEY);
			if(tag!=null&&RELOAD_EXPAND_TAG.equals(tag)){
				ndActionHandler.sendEmptyMessage(3101);
			}else{
				w.reload();
			}
		}else{
			w.reload();
		}
		return 0;
	}

}
