/*
 * Setup callback for the billing helper that records whether billing is ready and marks setup as
 * no longer running. On failure it shows the localized init-failed string followed by the result.
 */
package com.ralmetix.app;

import android.app.Activity;

import com.ralmetix.util.ResourceUtils;
import com.tormelin.common.ToastUtil;
import com.ralmetix.util.gplay.BillingHelper;
import com.ralmetix.util.gplay.PurchaseResult;

class GooglePlayInitListener implements BillingHelper.OnSetupFinishedListener {
    final iCDPayGooglePlayPay pay;
    final Activity activity;

    GooglePlayInitListener(iCDPayGooglePlayPay pay, Activity activity) {
        this.pay = pay;
        this.activity = activity;
    }

    @Override
    public void onInitResult(PurchaseResult result) {
        this.pay.billingReady = result.isSuccess();
        // Cleared on both outcomes, since setup has ended either way.
        this.pay.billingStarted = false;
        if (!result.isSuccess()) {
            ToastUtil.showError(this.activity.getString(ResourceUtils.getResourceId(activity, "string", "ipay_app_init_failed")) + ":" + result);
            return;
        }
    }
}
