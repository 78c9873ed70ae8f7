/*
 * Fallback request with a plain RequestContent body and command code 11000 on both request and
 * header.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.protocol.base.BaseRequest;

/**
 * 默认的请求信息实体
 */
public class DefaultRequestInfo extends BaseRequest {
	public DefaultRequestInfo() {
		content = new RequestContent();
		commandCode = 11000;
		header.commandId = 11000;
	}
}
