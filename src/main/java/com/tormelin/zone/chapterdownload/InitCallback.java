/*
 * Receives the reply to the payment init request. With no network and no data, or with a
 * non-string reply, it shows the connection-failure toast. Otherwise it parses the string as
 * channel config and, on success, refreshes the shared popup instance. A false parse result shows
 * the init-failure toast, and any parse exception shows the connection-failure toast.
 */
package com.tormelin.zone.chapterdownload;

import android.content.Context;

import com.tormelin.common.ToastUtil;
import com.ralmetix.protocol.base.ResponseHandler.ResponseListener;
import com.ralmetix.util.AppContextHolder;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.NetworkUtil;
import com.ralmetix.util.ResourceUtils;

final class InitCallback implements ResponseListener {
    @Override
    public void onResponse(Object rspData) {
        // The toasts resolve their strings by resource name through this application context.
        Context context = AppContextHolder.getContext();

        // Prevent no network state
        if(!NetworkUtil.isNetworkAvailable() && rspData == null)
        {
            ToastUtil.show(context.
                    getString(ResourceUtils.getResourceId(context, "string", "ipay_connect_to_server_failed")));
            return;
        }

        // Network error when fire a request.
        if(rspData != null && !(rspData instanceof String)) {
            ToastUtil.show(context.
                    getString(ResourceUtils.getResourceId(context, "string", "ipay_connect_to_server_failed")));
            return;
        }

        // By this point rspData is either a String or null, and null only when the network was
        // reported available; null becomes an empty string for the parser.
        String xml = (rspData != null && rspData instanceof String)? (String)rspData : "";

        try {
            boolean result =
                    ChannelManager.getInstance().parseConfig(xml);

            if(result) {
                // The refresh goes to the getInstance singleton, whose grid and adapter were set
                // up by an earlier showPopup.
                RechargePopup.getInstance().refresh();
            } else {
                ToastUtil.show(context.
                        getString(ResourceUtils.getResourceId(context, "string", "ipay_app_init_failed")));
            }
        } catch(Exception ex) {
            // Parse error
            ToastUtil.show(context.
                    getString(ResourceUtils.getResourceId(context, "string", "ipay_connect_to_server_failed")));
        }
    }
}
