/*
 * Listener for phone payment results that passes goods info to the activity's handleResult and
 * reports a plain protocol response only as an error toast. Any other result is unboxed as an
 * Integer code.
 */
package com.ralmetix.app;

import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.ResponseHandler;
import com.tormelin.common.ToastUtil;

class PhonePayResultCallback implements ResponseHandler.ProtocolListener {
    final iCDPayCenterPhonePayActivity activity;

    PhonePayResultCallback(iCDPayCenterPhonePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Dialogs close before dispatch, whichever branch follows.
        BaseActivity.dismissAllLoading();
        if(result instanceof ProtocolData.GoodsInfo) {
            iCDPayCenterPhonePayActivity.handleResult(this.activity, (ProtocolData.GoodsInfo)result);
        } else if(result instanceof ProtocolData.ProtocolResponse) {
            ProtocolData.ProtocolResponse response = (ProtocolData.ProtocolResponse)result;
            ToastUtil.showError(response.errorMsg);
        } else {
            this.activity.handleResultCode(((Integer)result).intValue());
        }

    }
}
