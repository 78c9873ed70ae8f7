/*
 * Handles a protocol response for a PayActivity: it dismisses loading indicators and passes a
 * successful goods result to the activity; otherwise it shows the error or hands an integer code
 * to handleResultCode, then closes the activity.
 */
package com.ralmetix.app;

import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.ResponseHandler;
import com.tormelin.common.ToastUtil;

class PayActivityCallback implements ResponseHandler.ProtocolListener
{
    final PayActivity activity;

    PayActivityCallback(PayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result)
    {
        BaseActivity.dismissAllLoading();
        // A null response finishes the activity with no message.
        if (null == result)
        {
            activity.finish();
            return;
        }

        if (result instanceof ProtocolData.GoodsInfo)
        {
            ProtocolData.GoodsInfo goodsInfo = (ProtocolData.GoodsInfo)result;
            // A GoodsInfo whose result flag is false is shown as a toast, and the activity is
            // closed instead.
            if (true == goodsInfo.result)
            {
                activity.onPayResult(goodsInfo);
            }
            else
            {
                ToastUtil.showText(goodsInfo.errorMsg);
                activity.finish();
            }

        }
        else if (result instanceof ProtocolData.ProtocolResponse)
        {
            ProtocolData.ProtocolResponse goodsInfo = (ProtocolData.ProtocolResponse)result;
            ToastUtil.showText(goodsInfo.errorMsg);
            activity.finish();
        }
        else
        {
            // Any result that is neither response type is cast to Integer, so any other type
            // throws ClassCastException here.
            activity.handleResultCode(((Integer) result).intValue());

            activity.finish();
        }

    }
}
