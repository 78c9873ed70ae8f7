package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.widget.Toast;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/**
 * The outcome of the whole-book download request: the server's message is shown either way.
 */
class ReadUserDoListener implements ReaduserdoNdAction.ReadUserDoListener {
	final TextViewerActivity activity;

	ReadUserDoListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 r) {
		showMessage(r);
		activity.refreshMenuItemState();
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 r) {
		showMessage(r);
	}

	private void showMessage(ProtocolData.Response_7001 r) {
		if (r != null && !TextUtils.isEmpty(r.message)) {
			Toast.makeText(activity, r.message, Toast.LENGTH_SHORT).show();
		}
	}
}
