/*
 * Builds the bill list request for one app and user. The constructor installs a
 * BillListRequestContent body and puts command code 120014 on both the request and its header.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.protocol.base.BaseContent;
import com.ralmetix.protocol.base.BaseRequest;

/**
 * 帐单请求信息实体
 */
public class BillListRequestInfo extends BaseRequest {
	
	public BillListRequestInfo() {
		content = new BillListRequestContent();
		commandCode = 120014;

		header.commandId = commandCode;
	}

	/**
	 * 帐单内容信息实体
	 */
	public class BillListRequestContent extends BaseContent {

		public long appId = 0;
		public long userId = 0;
		public String date = "";
		public int pageSize = 0;
		public int pageIndex = 0;

		@Override
		public String toString() {
			try {
				// With the default values, the input is
				// "AppID:0,UserID:0,Date:,PageSize:0,PageIndex:0", split on ",".
				StringBuilder sb = ContentFormatter.format(
						"AppID:" + appId 
						+ ",UserID:" + userId
						+ ",Date:" + date
						+ ",PageSize:" + pageSize
						+ ",PageIndex:" + pageIndex,
						",");
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// Returns null rather than a partial string when the formatter throws.
				return null;
			}			
		}
	}
}
