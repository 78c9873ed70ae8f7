/*
 * Handles the rechargepandacoin action. Both entry points end in executeInternal, which stores the
 * parameters and, for an empty pid, sends an empty message to a PandaCoinHandler built with this
 * action. checkLoginAndRecharge either starts the login screen or fills the PayManager user info
 * and then initialises PaySdk.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.ralmetix.app.PayManager;
import com.ralmetix.sdk.PaySdk;

/**
 * Recharge action "rechargepandacoin". An empty rechargepandacoin_pid posts MSG_NO_PID to the handler.
 * Pids "1" and "2" trigger nothing further here.
 */
public class RechargePandaCoinNdAction extends NdAction {
	private static final int MSG_NO_PID = 4010;
	private static final int MSG_ALT = 4020;
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_OK = 0;
	public static final String PID_TWO = "2";
	public static final String PID_ONE = "1";
	public static final String PID_ONE_VALUE = "1";
	public static final String PID_ZERO = "0";
	public static final String SIGN_KEY= "YOUR_SIGN_KEY";
	
	private Handler handler = new PandaCoinHandler(this);
	 private WebView webView;
	 DialogInterface.OnClickListener dialogClickListener =
			  new PandaCoinCancelListener(this);
	 ActionParams params;
	public static void doNothing(){}

	/**
	 * Remembers the WebView, then runs executeInternal with no handler; that result is dropped and
	 * 0 is returned.
	 */
	@Override
	protected int execute(WebView v, ActionParams params_, NdActionHandler ndActionHandler) {
		super.execute(v, params_, ndActionHandler);
		webView = v;

		executeInternal(params_,null,false);
		return 0;
	}

	@Override
	protected int executeInternal(ActionParams params_, NdActionHandler ndActionHandler,
			boolean isInnerProtocol) {
		super.executeInternal(params_, ndActionHandler, isInnerProtocol);


		// Overwritten on every call, so only the latest call's parameters are kept.
		this.params = params_;
		String panda_pid = params_.getParameter("rechargepandacoin_pid");

		if(TextUtils.isEmpty(panda_pid)) {
			if (handler != null) {
				handler.sendEmptyMessage(MSG_NO_PID);
			}
		} else if(PID_ONE.equals(panda_pid)) {

		} else if(PID_TWO.equals(panda_pid)) {

		}
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		
		return "rechargepandacoin";
	}
	
	
	
	/**
	 * The payment path needs a session and also a current user whose uid is above 0. Only then are
	 * the user's id, nick name, money, gift money and uid copied into PayManager before
	 * PaySdk.init; in both other branches the login screen starts for request code 10.
	 */
	final void checkLoginAndRecharge() {
		if (!UserSession.isLoggedIn()) {
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			getActivity().startActivityForResult(intent,
					10);
		} else {
			doNothing();
			UserSessionInfo u = UserSession.getCurrentUser();
			if(u != null && u.getUid() > 0) {
				String uid = u.getUserId();
				PayManager.getInstance().userInfo.userId = uid;
				PayManager.getInstance().userInfo.userName = u.getNickName();
				PayManager.getInstance().userInfo.money = u.getMoney();
				PayManager.getInstance().userInfo.giftMoney = u.getGiftMoney();
				PayManager.getInstance().userInfo.uid = u.getUid();
				PaySdk.init(getActivity());
			} else {
				Intent intent = new Intent(getActivity(), UserLoginActivity.class);
				getActivity().startActivityForResult(intent,
						10);
			}
			
		}
	}

}
