/*
 * Single-method callback that hands a UserInfo object to whoever implements it.
 */
package com.tormelin.zone.sessionmanage;

public interface RegisterCallback {
	
	void onRegistered(UserInfo userInfo);
}
