package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;

class ActionClickListener implements View.OnClickListener {

    final MonthPaymentCreator creator;

    ActionClickListener(MonthPaymentCreator monthPaymentCreator) {
        creator = monthPaymentCreator;
    }

    @Override
    public void onClick(final View v) {
        // The tag holds the btnlink set in MonthPaymentCreator.bindHolder.
        String url = (String) v.getTag();
        // The click is dropped unless hasDebugFlags passes for this view id and 1000.
        if (!Utils.hasDebugFlags(v.getId(), 1000)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The view's context must be an Activity, or the cast throws.
        NdActionExecutor.executeReaduserdo(
                (Activity) v.getContext(),
                url,
                "",
                null,
                new RechargeActionCallback(this, v));
    }
}
