package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * Stand-in for the QQ wallet SDK's pay reply; the stand-in never pays, so it is never a success.
 */
public class PayResponse extends BaseResponse {
	public boolean isSuccess() {
		return false;
	}
}
