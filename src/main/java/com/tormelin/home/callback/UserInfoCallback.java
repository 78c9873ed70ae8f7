/*
 * Callback for loading user info: subclasses must handle start and end, while onUserInfo does
 * nothing unless overridden.
 */
package com.tormelin.home.callback;

import com.tormelin.netprotocol.ProtocolData;

public abstract class UserInfoCallback {

	public abstract void onLoadStart();
	
	public void onUserInfo(ProtocolData.GetUserInfoResponse userInfo){
		
	}
	
	public abstract void onLoadEnd();
	
}
