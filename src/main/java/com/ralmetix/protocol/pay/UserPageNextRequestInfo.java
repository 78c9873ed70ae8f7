/*
 * Next-page variant: it replaces the content the parent built with a fresh one and sets code
 * 120013.
 */
package com.ralmetix.protocol.pay;

/**
 * 用户分页(下一页)请求信息实体
 */
public class UserPageNextRequestInfo extends UserPageRequestInfo {
	
	public UserPageNextRequestInfo() {
		content = new UserPageRequestContent();
		commandCode = 120013;

		header.commandId = commandCode;
	}
}
