/*
 * Builds a message request for a user: a MessageRequestContent body and command code 130002, set
 * on the request and copied to its header.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.protocol.base.BaseContent;
import com.ralmetix.protocol.base.BaseRequest;

/**
 * 消息请求信息实体
 */
public class MessageRequestInfo extends BaseRequest {
	
	public MessageRequestInfo() {
		content = new MessageRequestContent();
		commandCode = 130002;

		header.commandId = commandCode;
	}

	/**
	 * 消息内容信息实体
	 */
	public class MessageRequestContent extends BaseContent {

		public long userId = 0;
		public String message = "";

		@Override
		public String toString() {
			try {
				// For userId 7 and message "hi" the input is "UserID:7,Message:hi"; a comma inside
				// the message is not escaped here.
				StringBuilder sb = ContentFormatter.format(
						"UserID:" + userId 
						+ ",Message:" + message,
						",");
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
		}
	}
}
