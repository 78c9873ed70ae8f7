/*
 * Builds the user paging request: a UserPageRequestContent body and command code 120012, set on
 * the request and copied to its header.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.protocol.base.BaseContent;
import com.ralmetix.protocol.base.BaseRequest;

/**
 * 用户分页请求信息实体
 */
public class UserPageRequestInfo extends BaseRequest {
	
	public UserPageRequestInfo() {
		content = new UserPageRequestContent();
		commandCode = 120012;

		header.commandId = commandCode;
	}

	/**
	 * 用户分页内容实体
	 */
	public class UserPageRequestContent extends BaseContent {

		public long userId = 0;
		public int pageSize = 0;

		@Override
		public String toString() {
			try {
				// With defaults the input is "UserID:0,PageSize:0". If formatting throws, null is
				// returned.
				StringBuilder sb = com.ralmetix.crypto.ContentFormatter.format(
						"UserID:" + userId 
						+  ",PageSize:" + pageSize,
						",");
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
		}
	}
}
