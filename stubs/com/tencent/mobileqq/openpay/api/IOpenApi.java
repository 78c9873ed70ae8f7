package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Stand-in for the QQ wallet SDK's API: the calls that the pay screen makes.
 */
public interface IOpenApi {
	boolean handleIntent(Intent intent, IOpenApiListener listener);

	boolean isMobileQQInstalled();

	boolean isMobileQQSupportApi(String api);

	boolean execApi(PayApi api);
}
