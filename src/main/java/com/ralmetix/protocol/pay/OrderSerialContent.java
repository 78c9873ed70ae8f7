/*
 * Content body that carries only an order serial. toString passes "OrderSerial:" and the serial to
 * ContentFormatter, and returns null if formatting throws.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.protocol.base.BaseContent;

/**
 * 订单流水号内容实体
 */
public class OrderSerialContent extends BaseContent {
	public String orderSerial = "";

	@Override
	public String toString() {
		try {
			StringBuilder sb = ContentFormatter.format(
					"OrderSerial:" + orderSerial, ",");
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
