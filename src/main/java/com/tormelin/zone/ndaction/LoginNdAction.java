/*
 * Handles the login action in two ways. From a web view it signs out any current user and opens
 * UserLoginActivity with request code 10. Without a view it only shows a toast saying whether a
 * user is logged in.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

public class LoginNdAction extends NdAction {
	@Override
	public int execute(WebView webview, ActionParams nd, NdActionHandler handler) {
		super.execute(webview, nd, handler);
		if (webview != null) {
			if (UserSession.isLoggedIn()) {
				UserSession.setCurrentUser((UserSessionInfo) null);
			}
			Intent it = new Intent(getActivity(), UserLoginActivity.class);
			getActivity().startActivityForResult(it, 10);
		} else {
			if (UserSession.isLoggedIn()) {
				ToastUtil.show(R.string.login_successed);
			} else {
				ToastUtil.show(R.string.login_again);
			}
		}
		return 0;
	}

	@Override
	public String getActionName() {
		return "login";
	}

}
