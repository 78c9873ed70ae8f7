/*
 * Callback that receives a user session result through its single handle method.
 */
package com.tormelin.zone.sessionmanage;

public interface SessionCallback {
	public void handle(UserSessionInfo sessionInfo);
}
