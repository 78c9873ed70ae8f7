/*
 * Receives a loaded list of CouponsStruct entries in one call.
 */
package com.ralmetix.widget;

import com.ralmetix.protocol.base.CouponsStruct;

import java.util.ArrayList;

public interface CouponsCallback {
    void onCouponsLoaded(ArrayList<CouponsStruct> coupons);
}
