package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.dialog.NdbErrorDialog;
import com.tormelin.common.widget.dialog.BuyDialog;

public class InstallSoftNdAction extends NdAction {
	@Override
	protected int execute(WebView webview, ActionParams nd, NdActionHandler handler) {
		super.execute(webview, nd, handler);
		// The install outcome is handled later by InstallResultCallback, which holds this action
		// and the entity. This method always returns 0.
		NdbErrorDialog.show(getActivity(), new InstallResultCallback(this, nd));
		return 0;
	}

	@Override
	public String getActionName() {
		return "installsoft";
	}

	@Override
	protected int executeNoView(ActionParams nd, NdActionHandler handler, boolean manualClick) {
		// Without a view, this reuses execute with no WebView and no handler.
		return execute(null, nd, null);
	}

	private void showLoginDialog(final Activity act) {
		BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(act);
		builder.setTitle(R.string.hite_humoral);
		builder.setMessage(R.string.dowmload_app_login_hint);
		builder.setPositiveButton(R.string.title_btn_login, new InstallLoginClickListener(this, act));
		builder.setNegativeButton(R.string.cancel, new InstallCancelClickListener(this));
		builder.show();
	}

}
