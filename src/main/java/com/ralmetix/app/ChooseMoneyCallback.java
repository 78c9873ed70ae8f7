/*
 * Protocol result handler for the amount screen that shows goods info whose result is true and
 * shows an error toast for failed goods info or any other protocol response.
 */
package com.ralmetix.app;

import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.ResponseHandler;
import com.tormelin.common.ToastUtil;

class ChooseMoneyCallback implements ResponseHandler.ProtocolListener {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyCallback(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Loading dialogs close before any branch runs, so no outcome leaves one on screen.
        BaseActivity.dismissAllLoading();
        if(result instanceof ProtocolData.GoodsInfo) {
            ProtocolData.GoodsInfo goods = (ProtocolData.GoodsInfo)result;
            if(true == goods.result) {
                this.activity.showGoods(goods);
            } else {
                ToastUtil.showError(goods.errorMsg);
            }
        } else if(result instanceof ProtocolData.ProtocolResponse) {
            ProtocolData.ProtocolResponse response = (ProtocolData.ProtocolResponse)result;
            ToastUtil.showError(response.errorMsg);
        } else {
            // Any other result is unboxed as an Integer result code and handed to the activity's
            // code handler.
            this.activity.handleResultCode(((Integer)result).intValue());
        }

    }
}
