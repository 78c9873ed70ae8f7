package com.switfpass.pay;

/**
 * Stand-in for the SwiftPass SDK's constants.
 */
public class MainApplication {
	/** Trade type of a WeChat app payment. */
	public static final String WX_APP_TYPE = "pay.weixin.app";
}
