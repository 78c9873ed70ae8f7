/*
 * Opens GiftMoneyDetailsActivity under the "togiftmoney" action name. Only a null params gives -1,
 * and the action URL is not read.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;

public class ToGiftMoneyAction extends NdAction {
	@Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
		// Passes a null handler rather than the one it was given.
		return executeWithView(null, params, null);
	}
	@Override
	protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
		super.executeWithView(v, params, handler);
		
		if(params == null) {
			return -1;
		}
		Intent intent = new Intent(getActivity(), GiftMoneyDetailsActivity.class);
		getActivity().startActivity(intent);
		return 0;
	}
	@Override
	public String getActionName() {
		return "togiftmoney";
	}
}
