package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Stand-in for the QQ wallet SDK's factory; mobile QQ can't be had here, so its API reports QQ
 * not installed, finds no reply in an intent and runs nothing: no payment is ever made.
 */
public class OpenApiFactory {

	public static IOpenApi getInstance(Context context, String appId) {
		return new IOpenApi() {
			@Override
			public boolean handleIntent(Intent intent, IOpenApiListener listener) {
				return false;
			}

			@Override
			public boolean isMobileQQInstalled() {
				return false;
			}

			@Override
			public boolean isMobileQQSupportApi(String api) {
				return false;
			}

			@Override
			public boolean execApi(PayApi api) {
				return false;
			}
		};
	}
}
