/*
 * Builds the order query request. The constructor installs an OrderSerialQueryRequestContent body
 * and sets command code 120008. Subclasses may overwrite that code after this constructor has run.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.protocol.base.BaseContent;
import com.ralmetix.protocol.base.BaseRequest;

/**
 * 订单查询请求信息实体
 */
public class OrderSerialQueryRequestInfo extends BaseRequest {
	
	public OrderSerialQueryRequestInfo() {
		content = new OrderSerialQueryRequestContent();
		commandCode = 120008;

		// The header copies commandCode, so a subclass must set both fields again when it changes
		// the code.
		header.commandId = commandCode;
	}

	/**
	 * 订单查询内容信息实体
	 */
	public class OrderSerialQueryRequestContent extends BaseContent {

		public String orderSerial = "";
		public String date = "";

		@Override
		public String toString() {
			try {
				// For serial "A1" and an empty date, the input is "OrderSerial:A1,Date:".
				StringBuilder sb = ContentFormatter.format(
						"OrderSerial:" + orderSerial 
						+ ",Date:" + date,
						",");
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
		}
	}
}
