/*
 * Receives Alipay H5 payment results for the pay page's WebView. Only result code "9000" counts as
 * success: a success event is broadcast, the activity result becomes RESULT_OK, and the page then
 * either loads the return URL or closes. Any other code shows a failure toast and closes the
 * activity.
 */
package com.ralmetix.webpay;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;
import com.ralmetix.event.PayEventBroadcaster;
import com.ralmetix.util.ResourceUtils;
import com.tormelin.common.ToastUtil;

/**
 * 支付宝H5支付回调
 */
class PayResultHandler implements H5PayCallback {
    final PayWebViewClient client;
    final WebView view;

    PayResultHandler(PayWebViewClient client, WebView view) {
        this.client = client;
        this.view = view;
    }

    @Override
    public void onPayResult(final H5PayResultModel result) {
        final String resultCode = result.getResultCode();

        boolean success = false;
        switch (resultCode) {
            case "9000":  //支付成功
                success = true;
                break;

            default:      //支付失败
                success = false;
                break;
        }

        if (success) {
            PayEventBroadcaster.notifyPaySuccess();
            this.client.activity.setResult(Activity.RESULT_OK);
            String returnUrl = result.getReturnUrl();
            if (!TextUtils.isEmpty(returnUrl)) {
                // Posted through runOnUiThread because WebView methods are meant to be called on
                // the UI thread.
                client.activity.runOnUiThread(new LoadUrlTask(this, returnUrl));
            } else {
                client.activity.finish();
            }
        } else {
            ToastUtil.showToast(ResourceUtils.getResourceId(client.activity, "string", "ipay_alipay_pay_fail"));
            this.client.activity.finish();
        }
    }


}
