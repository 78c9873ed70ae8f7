package com.ralmetix.app;

import android.app.Activity;

import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.ToastUtil;
import com.ralmetix.util.gplay.BillingHelper;
import com.ralmetix.util.gplay.BillingResult;

class GooglePlayInitListener implements BillingHelper.OnSetupFinishedListener {
    final iCDPayGooglePlayPay pay;
    final Activity activity;

    GooglePlayInitListener(iCDPayGooglePlayPay pay, Activity activity) {
        this.pay = pay;
        this.activity = activity;
    }

    @Override
    public void onInitResult(BillingResult result) {
        this.pay.setupSucceeded = result.isSuccess();
        this.pay.setupInProgress = false;
        if (!result.isSuccess()) {
            ToastUtil.showError(this.activity.getString(ResourceUtils.getResourceId(activity, "string", "ipay_app_init_failed")) + ":" + result);
            return;
        }
    }
}
