package com.ralmetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralmetix.util.AppContextHolder;

/**
 * Holds the signed-in user that pays, which the host copies in before it opens a pay screen, and
 * opens the pay center.
 */
public class PayManager {

	private static PayManager instance;

	public final UserInfo userInfo = new UserInfo();

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Opens the pay center.
	 *
	 * @param newTask start it in a task of its own, as a context that is no activity needs
	 */
	public void init(Context context, boolean newTask) {
		AppContextHolder.setContext(context);
		Intent intent = new Intent(context, iCDPayCenterActivity.class);
		if (newTask || !(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static class UserInfo {
		public String userId = "";
		public String userName = "";
		public String nickName = "";
		public String account = "";
		public String token = "";
		public String sessionId = "";
		public long uid;
		public int money;
		public int giftMoney;
	}
}
