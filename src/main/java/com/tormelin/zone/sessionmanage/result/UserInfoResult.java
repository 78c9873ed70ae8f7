package com.tormelin.zone.sessionmanage.result;

import com.tormelin.netprotocol.ProtocolData;

/**
 * The outcome of a login or user info request: the result code (SessionLoginManager.RESULT_SUCCESS,
 * 2 for an expired session, -1 otherwise), the server's message and the user's data.
 */
public class UserInfoResult {

	public final int result;

	public final String message;

	/** The reply of the request, when one came. */
	public final ProtocolData.LoginResponse userInfo;

	public UserInfoResult(int result, String message, ProtocolData.LoginResponse userInfo) {
		this.result = result;
		this.message = message;
		this.userInfo = userInfo;
	}
}
