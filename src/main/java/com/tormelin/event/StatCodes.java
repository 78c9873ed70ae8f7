/*
 * Holds eight-digit statistic codes as public, non-final static strings, so any code can reassign
 * them at run time.
 */
package com.tormelin.event;

public class StatCodes {

	public static String startCode = "10010000";// 启动
	public static String readCode = "10020201";// 阅读
	public static String purchaseCode = "10060201";// 购买
	public static String shareCode = "10060401";// 分享
	public static String commentCode = "10060301";// 评论
	public static String chargeCode = "10060302";//充值
}
