/*
 * Handles the two buttons of the email binding dialog on the login screen: the first closes it,
 * the second checks the typed address and submits it to the server, toasting the reply and closing
 * the dialog only once a reply or an error arrives.
 */
package com.tormelin.zone.sessionmanage;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.widget.dialog.ConfirmDialog2;

class EmailBindDialogListener implements
		ConfirmDialog2.ConfirmDialogCallback {

	final UserLoginActivity activity;
	final EditText emailInput;
	final ConfirmDialog2 dialog;

	EmailBindDialogListener(UserLoginActivity act, EditText inputForEmail,
			final ConfirmDialog2 confirmDia) {
		activity = act;
		emailInput = inputForEmail;
		dialog = confirmDia;
	}

	/**
	 * Hides the keyboard before dismissing, when an input field exists.
	 */
	@Override
	public void doButton1(final int which) {// 取消
		if (emailInput != null)
			Utils.hideKeyboard(emailInput);
		dialog.dismiss();
	}

	@Override
	public void doButton2(final int which) {// 确认
		// Without an input field the click does nothing and the dialog stays open; an empty or
		// invalid address also leaves it open.
		if (emailInput == null) {
			return;
		}

		Utils.hideKeyboard(emailInput);

		String email = "";
		if (emailInput.getText() != null) {
			email = emailInput.getText().toString();
		}

		if (emailInput != null && !TextUtils.isEmpty(email)) {
			if (!activity.isValidEmail(email)) {
				ToastUtil.showToastRes(
						R.string.usergrade_edit_error_email);
			} else {
				// The address goes out as the EMail parameter of the URL built by writer.url(606).
				NetWriter writer = new NetWriter();
				writer.append("EMail", email);
				String url = writer
						.url(606);
				// pullData runs the request on a worker thread and hands the reply back on the main
				// looper; a missing reply comes as onError.
				DataPullover pullover = new DataPullover(Looper.getMainLooper());
				pullover.pullData(DataPullover.Protocol.ACT,
								7001,
								url.toString(),
								ProtocolData.BaseResponse.class, null, null,
								new DataPullListener<ProtocolData.BaseResponse>() {
					@Override
					public void onPulled(int protocol, ProtocolData.BaseResponse responseObj, DataPullover.PullResult result) {
						// A null reply, which is also how errors arrive, shows the failure toast;
						// status 10000 shows success and any other status shows the server's
						// errMsg.
						if (responseObj == null) {
							ToastUtil
									.showToastRes(R.string.usergrade_login_email_fail);
						} else if (responseObj.resultState == 10000) {
							ToastUtil
									.showToastRes(R.string.usergrade_login_email_success);
						} else {
							ToastUtil.showToast(responseObj.errMsg);
						}
						dialog.dismiss();
					}

					@Override
					public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
						onPulled(protocol, null, result);
					}
				}, false);
			}
		}
	}
}
