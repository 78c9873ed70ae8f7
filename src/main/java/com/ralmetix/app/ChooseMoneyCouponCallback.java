/*
 * Coupon callback that drops the entry whose iD equals the activity's couponId from a loaded list
 * before passing the list to the base callback.
 */
package com.ralmetix.app;

import com.ralmetix.protocol.base.CouponsStruct;

import java.util.ArrayList;

class ChooseMoneyCouponCallback extends iCDPayChooseMoneyActivtiy.CouponCallback {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyCouponCallback(iCDPayChooseMoneyActivtiy activity) {
        // CouponCallback is an inner class of the activity, so its constructor needs the enclosing
        // instance passed this way.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onCouponsLoaded(ArrayList<CouponsStruct> coupons) {
        // Drop the coupon that was already used once from the list
        if(this.activity.couponId != 0L && coupons != null && coupons.size() > 0) {
            for(int i = 0; i < coupons.size(); ++i) {
                if(((CouponsStruct)coupons.get(i)).iD == this.activity.couponId) {
                    coupons.remove(i);
                    break;
                }
            }
        }

        // Reset even when nothing matched, so the exclusion applies to one load only.
        this.activity.couponId = 0L;
        super.onCouponsLoaded(coupons);
    }
}
