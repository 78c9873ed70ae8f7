/*
 * Asks the user to confirm installing a downloaded file, naming it from the save_as_file_name
 * parameter. The confirm button reports TRUE to an InstallResultCallback and cancel goes to an
 * InstallCancelClickListener. Control returns as soon as the dialog is shown, so the outcome
 * arrives only through those listeners.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.BuyDialog;

public class InstallSoftNdAction extends NdAction {
	@Override
	protected int execute(WebView webview, ActionParams nd, NdActionHandler handler) {
		super.execute(webview, nd, handler);
		final InstallResultCallback callback = new InstallResultCallback(this, nd);
		BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(getActivity());
		builder.setTitle(R.string.hite_humoral);
		builder.setMessage(getActivity().getString(R.string.install_soft_hint, nd.getParameter("save_as_file_name")));
		builder.setPositiveButton(R.string.label_install_immediately, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onResult(Boolean.TRUE);
			}
		});
		builder.setNegativeButton(R.string.cancel, new InstallCancelClickListener(this));
		builder.show();
		// Returns 0 before the user answers.
		return 0;
	}

	@Override
	public String getActionName() {
		return "installsoft";
	}

	@Override
	protected int executeNoView(ActionParams nd, NdActionHandler handler, boolean manualClick) {
		// Runs the same dialog path without a web view or handler.
		return execute(null, nd, null);
	}

	/**
	 * Same dialog style as execute, but its confirm button hands the activity to an
	 * InstallLoginClickListener and its cancel button uses the same cancel listener.
	 */
	private void showLoginDialog(final Activity act) {
		BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(act);
		builder.setTitle(R.string.hite_humoral);
		builder.setMessage(R.string.dowmload_app_login_hint);
		builder.setPositiveButton(R.string.title_btn_login, new InstallLoginClickListener(this, act));
		builder.setNegativeButton(R.string.cancel, new InstallCancelClickListener(this));
		builder.show();
	}

}
