/*
 * Builds the recharge request: a RechargeRequestContent body and command code 120007 on both the
 * request and its header.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.protocol.base.BaseRequest;

/**
 * 充值请求信息实体
 */
public class RechargeRequestInfo extends BaseRequest {
	
	public RechargeRequestInfo() {
		content = new RechargeRequestContent();
		commandCode = 120007;

		// This is a literal copy of commandCode, so the two values must be kept equal.
		header.commandId = 120007;
	}

	/**
	 * 充值内容信息实体
	 */
	public class RechargeRequestContent extends RequestContent {

		private static final long serialVersionUID = 1L;

		/**
		 * The amount defaults to 50.0 unless the caller sets it.
		 */
		public double Amount = 50.0;

		/** The channel's receipt or parameter, the device, the coupon and the shop item paid for. */
		public String ChannelParam = "";
		public String DeviceID = "";
		/**
		 * CouponID has no initializer and defaults to 0.
		 */
		public long CouponID;
		public String ShopItem = "";

		@Override
		public String toString() {
			try {
				// Joins thirteen fields. PayType, PayId, UserID, UserName, CardNumber,
				// CardPassword, PhoneNumber and BankCode come from RequestContent. The other five
				// are declared here.
				StringBuilder sb = com.ralmetix.crypto.ContentFormatter.format(
						"PayType:" + PayType 
						+ ",PayId:" + PayId 
						+ ",UserID:" + UserID
						+ ",UserName:" + UserName
						+ ",Amount:" + Amount
						+ ",CardNumber:" + CardNumber
						+ ",CardPassword:" + CardPassword
						+ ",PhoneNumber:" + PhoneNumber
						+ ",BankCode:" + BankCode
						+ ",ChannelParam:" + ChannelParam
						+ ",DeviceID:" + DeviceID
						+ ",CouponID:" + CouponID
						+ ",ShopItem:" + ShopItem,
						",");
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// Any formatting exception is printed and null is returned.
				return null;
			}			
		}
	}
}
