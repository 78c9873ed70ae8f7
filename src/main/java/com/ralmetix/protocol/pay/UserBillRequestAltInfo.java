/*
 * Alternate user bill request: it inherits the content, then replaces code 120008 with 120010.
 */
package com.ralmetix.protocol.pay;

/**
 * 用户帐单(备用)请求信息实体
 */
public class UserBillRequestAltInfo extends UserBillRequestInfo {
	
	public UserBillRequestAltInfo() {
		commandCode = 120010;
		header.commandId = commandCode;
	}
}
