/*
 * Handles the init response. With no network and no data it shows a connection-failure toast, and
 * non-string data shows the same toast. Otherwise the string, or an empty key for null data, goes
 * to ChannelManager.parseConfig: success calls AppInitializer's stored callback, while failure or
 * an exception shows an init-failed toast. The branches then dismiss loading indicators.
 */
package com.ralmetix.util;

import android.content.Context;

import com.ralmetix.app.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.ralmetix.protocol.base.ResponseHandler;

final class InitResponseListener implements ResponseHandler.ResponseListener {

	@Override	
	public void onResponse(final Object data) {

		Context context = AppContextHolder.getContext();
		// 取回的信息为空
		if (!NetworkUtil.isNetworkAvailable() && data == null) {

		
			// Dismissed here because this branch returns before the final dismiss; with the
			// network available, null data instead reaches the parse branch as an empty key.
			BaseActivity.dismissAllLoading();

			String prompt = context.getString(ResourceUtils.getResourceId(
					context, "string", "ipay_connect_to_server_failed"));
			ToastUtil.showToast(prompt);
            return;
		}

		if (data != null && !(data instanceof String)) {
			try {
				String prompt = context.getString(ResourceUtils.getResourceId(
						context, "string", "ipay_connect_to_server_failed"));
				ToastUtil.showToast(prompt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			String key = "";
			if (null != data && data instanceof String) {
				key = (String) data;
			}

			try {
				if (!ChannelManager.getInstance().parseConfig(key)) {
					BaseActivity.dismissAllLoading();

					String prompt = context.getString(ResourceUtils
							.getResourceId(context, "string",
									"ipay_app_init_failed"));
					ToastUtil.showToast(prompt);
					return;
				}

				// Skipped when no callback was given or its soft reference has been cleared.
				if (AppInitializer.callback != null && AppInitializer.callback.get() != null) {
					AppInitializer.callback.get().onFinished();
				}
			} catch (Exception e) {
				e.printStackTrace();
				String prompt = context.getString(ResourceUtils
						.getResourceId(context, "string",
								"ipay_app_init_failed"));
				ToastUtil.showToast(prompt);
			}
		}
		
		BaseActivity.dismissAllLoading();

	}


}
