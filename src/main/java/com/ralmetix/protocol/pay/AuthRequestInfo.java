/*
 * Builds the payment authentication request: an AuthRequestContent body holding an order ID and an
 * auth code, with command code 120018 on both the request and its header.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.protocol.base.BaseContent;
import com.ralmetix.protocol.base.BaseRequest;

/**
 * 支付认证请求信息实体
 */
public class AuthRequestInfo extends BaseRequest {
	
	public AuthRequestInfo() {
		content = new AuthRequestContent();

		commandCode = 120018;
		// This repeats the literal rather than reading commandCode, so the two values must be
		// changed together.
		header.commandId = 120018;
	}

	/**
	 * 支付认证内容信息实体
	 */
	public class AuthRequestContent extends BaseContent {

		public String orderId = "";
		public String authCode = "";

		@Override
		public String toString() {
			try {
				StringBuilder sb = ContentFormatter.format(
						"OrderId:" + orderId 
						+ ",AuthCode:" + authCode,
						",");
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// A formatting exception is printed and null is returned.
				return null;
			}			
		}
	}
}
