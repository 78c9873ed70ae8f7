/*
 * Request that carries an OrderSerialContent body. Its constructor sets no command code, so the
 * values from BaseRequest stay in place.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.protocol.base.BaseRequest;

/**
 * 订单流水号请求信息实体
 */
public class OrderSerialRequestInfo extends BaseRequest {
	public OrderSerialRequestInfo() {
		content = new OrderSerialContent();
	}
}
