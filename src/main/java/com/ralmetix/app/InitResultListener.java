/*
 * Handles the server's initialization response: a String result is parsed into channel
 * configuration and, on success, the pay-center activity is told that init finished. Any non-null
 * result that is not a String, or a null result while the network is down, is shown as a
 * connection failure. Loading indicators are dismissed on every path.
 */
package com.ralmetix.app;

import android.content.Context;

import com.ralmetix.protocol.base.ResponseHandler;
import com.ralmetix.util.AppContextHolder;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.NetworkUtil;
import com.ralmetix.util.ResourceUtils;
import com.tormelin.common.ToastUtil;

/**
 * 初始化结果监听器
 */
final class InitResultListener implements ResponseHandler.ResponseListener {

    @Override
    public void onResponse(Object object) {
        Context context = AppContextHolder.getContext();
        // A null response still counts as a result while the network is reported available; with
        // no network and no response, control falls to the connection-failure branch.
        if (NetworkUtil.isNetworkAvailable() || object != null) {
            // Any non-null response of another type is reported as a failed connection rather than
            // being treated as config data.
            if (object != null && !(object instanceof String)) {
                try {
                    ToastUtil.showError(context.getString(ResourceUtils.getResourceId(context, "string", "ipay_connect_to_server_failed")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Starts empty so that a null response with the network available still reaches
                // parseConfig, as an empty string.
                String result = "";
                if (object != null && object instanceof String) {
                    result = (String) object;
                }

                try {
                    // If init fails, the progress is hidden and the method returns early.
                    // Exceptions from init or onInitSuccess are logged and reported as an init
                    // failure, and the progress is still dismissed below.
                    boolean initSucceed = ChannelManager.getInstance().parseConfig(result);
                    if (!initSucceed) {
                        BaseActivity.dismissAllLoading();
                        ToastUtil.showError(context.getString(ResourceUtils.getResourceId(context, "string", "ipay_app_init_failed")));
                        return;
                    }
                    // When no pay-center instance is set, parsing still happens but no activity is
                    // notified.
                    if (iCDPayCenterActivity.instance != null) {
                        iCDPayCenterActivity.instance.onInitSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        ToastUtil.showError(context.getString(ResourceUtils.getResourceId(context, "string", "ipay_app_init_failed")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
            BaseActivity.dismissAllLoading();
        } else {
            BaseActivity.dismissAllLoading();
            ToastUtil.showError(context.getString(ResourceUtils.getResourceId(context, "string", "ipay_connect_to_server_failed")));
        }

    }
}
