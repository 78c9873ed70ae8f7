/*
 * For the share action, sends a logged-out user to the login screen; otherwise it shows the
 * location tips dialog with a ShareTipCallback holding the parameters. When the dialog need not be
 * shown, onTipsSkipped runs instead. Neither execute nor executeInternal calls its superclass
 * version, and the WebView is dropped.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.tips.TipsDialog;
import com.tormelin.tips.TipsBuilder;
import com.tormelin.tips.TipsType;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

public class ShareNdAction extends NdAction {

	@Override
	public String getActionName() {

		return "share";
	}

	@Override
	protected int execute(WebView v, ActionParams params,
			NdActionHandler ndActionHandler) {
		return executeInternal(params,ndActionHandler,false);
	}

	@Override
	protected int executeInternal(ActionParams params, NdActionHandler ndActionHandler,
			boolean isInnerProtocol) {
		if (!UserSession.isLoggedIn()) {
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			getActivity().startActivity(intent);
		} else {
			showLocationTips(params);
		}

		return 0;
	}
	void showLocationTips(final ActionParams params) {
		TipsBuilder builder = new TipsBuilder(getActivity());
		builder.setType(TipsType.LOCATION);
		TipsDialog tips = builder.build();
		if(tips.isNeedShow()) {
			tips.show(new ShareTipCallback(this, params));
		} else {
			onTipsSkipped(params);
		}
	}
	/**
	 * Empty, so when the tips are skipped the share action ends here with no further step.
	 */
	private void onTipsSkipped(ActionParams params) {
	}
}
