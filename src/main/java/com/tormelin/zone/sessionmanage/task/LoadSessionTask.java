package com.tormelin.zone.sessionmanage.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.tormelin.common.data.DataPullover;
import com.tormelin.home.callback.UserInfoCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.DeviceInfo;
import com.tormelin.zone.sessionmanage.AccountUtils;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

/**
 * Loads the stored session (the account that logged in last) off the main thread. When there is
 * one, it becomes the current user and the callback hears onLoadStart; the server's profile of that
 * user (1001) is then fetched and, on success, handed to onUserInfo. onLoadEnd always comes last.
 */
public class LoadSessionTask extends AsyncTask<Void, UserSessionInfo, ProtocolData.GetUserInfoResponse> {

	private final Context context;
	private final UserInfoCallback callback;

	public LoadSessionTask(Context context, UserInfoCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ProtocolData.GetUserInfoResponse doInBackground(Void... params) {
		UserSessionInfo session = AccountUtils.getCurrentAccount(context);
		if (session == null) {
			return null;
		}
		publishProgress(session);
		NetWriter netWriter = new NetWriter();
		netWriter.append("FixIMEI", DeviceInfo.getFixedImei());
		return new DataPullover(Looper.getMainLooper()).pullData(DataPullover.Protocol.ACT, 7001,
				netWriter.url(1001), ProtocolData.GetUserInfoResponse.class);
	}

	@Override
	protected void onProgressUpdate(UserSessionInfo... sessions) {
		UserSession.setCurrentUser(sessions[0]);
		if (callback != null) {
			callback.onLoadStart();
		}
	}

	@Override
	protected void onPostExecute(ProtocolData.GetUserInfoResponse response) {
		if (callback == null) {
			return;
		}
		if (response != null && response.resultState == 10000) {
			callback.onUserInfo(response);
		}
		callback.onLoadEnd();
	}
}
