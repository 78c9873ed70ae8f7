package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.ContentFormatter;
import com.ralmetix.protocol.base.BaseContent;

/**
 * Content of a pay order: the channel, the user and the card or phone that pays.
 */
public class RequestContent extends BaseContent {
	private static final long serialVersionUID = 1L;

	public int PayType;
	public int PayId;
	public String UserID = "";
	public String UserName = "";
	public String CardNumber = "";
	public String CardPassword = "";
	public String PhoneNumber = "";
	public String BankCode = "";

	@Override
	public String toString() {
		try {
			StringBuilder sb = ContentFormatter.format(
					"PayType:" + PayType
					+ ",PayId:" + PayId
					+ ",UserID:" + UserID
					+ ",UserName:" + UserName
					+ ",CardNumber:" + CardNumber
					+ ",CardPassword:" + CardPassword
					+ ",PhoneNumber:" + PhoneNumber
					+ ",BankCode:" + BankCode,
					",");
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
