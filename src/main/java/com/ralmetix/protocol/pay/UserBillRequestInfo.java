/*
 * Builds the user bill request. The constructor installs a UserBillRequestContent body and sets
 * command code 120008. The content's toString formats the user, date and paging fields through
 * ContentFormatter.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.protocol.base.BaseContent;
import com.ralmetix.protocol.base.BaseRequest;

/**
 * 用户帐单请求信息实体
 */
public class UserBillRequestInfo extends BaseRequest {
	
	public UserBillRequestInfo() {
		content = new UserBillRequestContent();
		commandCode = 120008;

		// This repeats the literal, and a subclass overwrites both fields after this constructor
		// runs.
		header.commandId = 120008;
	}

	/**
	 * 用户帐单内容信息实体
	 */
	public class UserBillRequestContent extends BaseContent {

		public long userId = 0;
		public String date = "";
		public int pageSize = 0;
		public int pageIndex = 0;

		@Override
		public String toString() {
			try {
				// With defaults the input is "UserID:0,Date:,PageSize:0,PageIndex:0".
				StringBuilder sb = ContentFormatter.format(
						"UserID:" + userId 
						+ ",Date:" + date
						+ ",PageSize:" + pageSize
						+ ",PageIndex:" + pageIndex,
						",");
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
		}
	}
}
