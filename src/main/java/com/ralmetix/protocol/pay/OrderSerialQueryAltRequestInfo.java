/*
 * Order query variant: the parent constructor first sets 120008, then this constructor overwrites
 * both codes with 120010.
 */
package com.ralmetix.protocol.pay;

/**
 * 订单查询(备用)请求信息实体
 */
public class OrderSerialQueryAltRequestInfo extends OrderSerialQueryRequestInfo {
	
	public OrderSerialQueryAltRequestInfo() {
		commandCode = 120010;
		header.commandId = commandCode;
	}
}
