package com.ralmetix.protocol.pay;

/**
 * 支付中使用到的常量
 */
public class PayConstants {

	/**
	 * 常量1
	 */
	public static final short VALUE_ONE = 1;
	
	/**
	 * 常量2
	 */
	public static final short VALUE_TWO = 2;
	
	/**
	 * 常量3
	 */
	public static final short VALUE_THREE = 3;
}
