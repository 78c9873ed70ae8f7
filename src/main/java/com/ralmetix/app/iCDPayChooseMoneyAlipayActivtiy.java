package com.ralmetix.app;

/**
 * Recharge through Alipay's web pay page, whose result PayWebViewClient takes from Alipay.
 */
public class iCDPayChooseMoneyAlipayActivtiy extends iCDPayChooseMoneyActivtiy {

	@Override
	protected int getPayCode() {
		return 3;
	}

	@Override
	protected String getChannelKey() {
		return "ipay_alipay";
	}
}
