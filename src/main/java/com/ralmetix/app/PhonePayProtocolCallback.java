/*
 * Event callback for phone payment that closes loading dialogs and then passes goods info or other
 * protocol responses to the activity's static handleResult overloads. Any other result goes to
 * handleResultCode as an Integer.
 */
package com.ralmetix.app;

import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.ResponseHandler;

class PhonePayProtocolCallback implements ResponseHandler.ProtocolEventListener {
    final iCDPayCenterPhonePayActivity activity;

    PhonePayProtocolCallback(iCDPayCenterPhonePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object result) {
        BaseActivity.dismissAllLoading();
        if(result instanceof ProtocolData.GoodsInfo) {
            iCDPayCenterPhonePayActivity.handleResult(this.activity, (ProtocolData.GoodsInfo)result);
        } else if(result instanceof ProtocolData.ProtocolResponse) {
            // The whole response is passed on, so the activity decides how its error is reported.
            ProtocolData.ProtocolResponse response = (ProtocolData.ProtocolResponse)result;
            iCDPayCenterPhonePayActivity.handleResult(this.activity, response);
        } else {
            this.activity.handleResultCode(((Integer)result).intValue());
        }

    }
}
