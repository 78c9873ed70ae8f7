/*
 * Builds the order verification request. The constructor installs an OrderVerifyRequestContent
 * body and sets command code 120016 on the request and its header. The content's toString lists
 * its eight fields in a fixed order for ContentFormatter.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.protocol.base.BaseContent;
import com.ralmetix.protocol.base.BaseRequest;

/**
 * 订单校验请求信息实体
 */
public class OrderVerifyRequestInfo extends BaseRequest {
	
	public OrderVerifyRequestInfo() {
		content = new OrderVerifyRequestContent();
		commandCode = 120016;

		header.commandId = commandCode;
	}

	/**
	 * 订单校验内容信息实体
	 */
	public class OrderVerifyRequestContent extends BaseContent {

		/**
		 * payId and userId have no initializer, so they default to 0 and appear as "0" in
		 * toString.
		 */
		public int payId;
		public long userId;
		public String userName = "";
		public String orderId = "";
		public String verifyUrl = "";
		public String verifyCode = "";
		public String orderSerial = "";
		public String startDateTime = "";

		@Override
		public String toString() {
			try {
				// The order of the eight name:value pairs is fixed here; it starts with PayId and
				// ends with StartDateTime.
				StringBuilder sb = ContentFormatter.format(
						"PayId:" + payId 
						+ ",UserID:" + userId
						+ ",UserName:" + userName
						+ ",OrderId:" + orderId
						+ ",VerifyUrl:" + verifyUrl
						+ ",VerifyCode:" + verifyCode
						+ ",OrderSerial:" + orderSerial
						+ ",StartDateTime:" + startDateTime,
						",");
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
		}
	}
}
