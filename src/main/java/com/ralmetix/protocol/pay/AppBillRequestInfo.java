/*
 * Builds the app bill request. The constructor installs an AppBillRequestContent body and sets
 * command code 120015 on both the request and its header. The content's toString passes its three
 * fields as comma-separated name:value pairs through ContentFormatter.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.protocol.base.BaseContent;
import com.ralmetix.protocol.base.BaseRequest;

/**
 * 应用帐单请求信息实体
 */
public class AppBillRequestInfo extends BaseRequest {
	
	public AppBillRequestInfo() {
		content = new AppBillRequestContent();
		commandCode = 120015;

		// The header takes its command ID from the field set just above.
		header.commandId = commandCode;
	}

	/**
	 * 应用帐单内容信息实体
	 */
	public class AppBillRequestContent extends BaseContent {

		public long appId = 0;
		public long userId = 0;
		public int pageSize = 0;

		@Override
		public String toString() {
			try {
				StringBuilder sb = ContentFormatter.format(
						"AppID:" + appId 
						+ ",UserID:" + userId
						+ ",PageSize:" + pageSize,
						",");
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// If formatting throws, the stack trace is printed and null is returned.
				return null;
			}			
		}
	}
}
