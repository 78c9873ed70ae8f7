package com.tormelin.zone.sessionmanage;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.share.ShareUtils;
import com.tormelin.zone.sessionmanage.result.UserInfoResult;

import java.util.Map;

/**
 * Login screen: account and password (LoginTask), a new account (RegisterTask, then the register
 * screen), the user protocol and the service policy. A platform login (ShareLoginListener) ends in
 * handleShareLogin. The caller gets RESULT_OK once a user is logged in.
 */
public class UserLoginActivity extends BaseActivity {

	EditText accountInput;
	EditText passwordInput;

	/** Told of the user once the login succeeded. */
	SessionCallback loginListener;

	private NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_user_login);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.title_btn_login));
		navigationBar.setUpLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		accountInput = (EditText) findViewById(R.id.input_user);
		passwordInput = (EditText) findViewById(R.id.input_pwd);
		UserSessionInfo user = UserSession.getCurrentUser();
		if (user != null && !TextUtils.isEmpty(user.getUserId())) {
			accountInput.setText(user.getUserId());
		}
		Button loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(new LoginButtonClickListener(this));
		findViewById(R.id.register).setOnClickListener(new LoginRegisterClickListener(this));

		TextView protocolView = (TextView) findViewById(R.id.user_protocol);
		protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		String protocolUrl = getString(R.string.url_user_protocol);
		protocolView.setVisibility(TextUtils.isEmpty(protocolUrl) ? View.GONE : View.VISIBLE);
		protocolView.setOnClickListener(new ProductLinkClickListener(this, protocolUrl));

		TextView privacyView = (TextView) findViewById(R.id.user_privacy);
		privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyView.setVisibility(TextUtils.isEmpty(AppConfig2.servicePolicyUrl) ? View.GONE : View.VISIBLE);
		privacyView.setOnClickListener(new OpenBrowserClickListener(this));
	}

	boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Logs in with the platform account that the user authorised (id: the platform). */
	void handleShareLogin(int platform, Map<String, String> data) {
		if (data == null) {
			return;
		}
		new ShareLoginTask(this, ShareUtils.buildUserInfo(platform, data)).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Logs in by the platform's open id, then takes the user's profile. */
	private static class ShareLoginTask extends AsyncTask<Void, Void, UserInfoResult> {

		private final UserLoginActivity activity;
		private final ShareUtils.UserInfo2 info;

		ShareLoginTask(UserLoginActivity activity, ShareUtils.UserInfo2 info) {
			this.activity = activity;
			this.info = info;
		}

		@Override
		protected void onPreExecute() {
			activity.showWaiting(0);
		}

		@Override
		protected UserInfoResult doInBackground(Void... params) {
			try {
				SessionLoginManager manager = new SessionLoginManager(activity);
				if (manager.loginByOpenId(info.shareType, info.uid, info.accessToken) != SessionLoginManager.RESULT_SUCCESS) {
					return new UserInfoResult(-1, manager.getResultMessage(), null);
				}
				return manager.getUserInfo();
			} catch (Exception e) {
				Logger.e(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserInfoResult result) {
			activity.hideWaiting();
			if (result == null || result.result != SessionLoginManager.RESULT_SUCCESS || result.userInfo == null) {
				if (result != null && !TextUtils.isEmpty(result.message)) {
					ToastUtil.showToast(result.message);
				} else {
					ToastUtil.showToast(R.string.network_request_error);
				}
				return;
			}
			UserSessionInfo session = new UserSessionInfo();
			session = session.applyUserInfoResult(session, result);
			UserSession.setCurrentUser(session);
			new UserSessionDao().upsertSession(session);
			if (activity.loginListener != null) {
				activity.loginListener.handle(session);
			}
			activity.setResult(RESULT_OK, new Intent());
			activity.finish();
		}
	}
}
