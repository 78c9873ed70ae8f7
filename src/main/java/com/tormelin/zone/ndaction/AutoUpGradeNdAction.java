/*
 * Shows the NDB error dialog with an UpgradeCallback bound to this action. The view-less path runs
 * the same code with a null WebView and a null handler.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookread.ndb.dialog.NdbErrorDialog;

public class AutoUpGradeNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		super.execute(wv, params, handler);
		NdbErrorDialog.show(getActivity(),
				new UpgradeCallback(this));
		return 0;
	}
	
	@Override
	protected int executeWithoutView(ActionParams params,
			NdActionHandler handler, boolean afterLog) {
		return execute(null, params, null);
	}

	@Override
	public String getName() {
		return "autoupgrade";
	}

}
