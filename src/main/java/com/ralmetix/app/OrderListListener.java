/*
 * Takes bill-list responses and hands non-empty lists to the current pay-center activity for
 * display.
 */
package com.ralmetix.app;

import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.ResponseHandler;

/**
 * 订单列表监听器类
 */
final class OrderListListener implements ResponseHandler.ListResponseListener {

    @Override
    public void onResponse(Object object) {
        if (object instanceof ProtocolData.BillList) {
            ProtocolData.BillList list = (ProtocolData.BillList) object;
            // Empty lists, other response types (null included) and a missing activity instance
            // are all ignored without notice.
            if (list.billItems.size() > 0 && iCDPayCenterActivity.instance != null) {
                iCDPayCenterActivity.instance.showBillList(list.billItems);
            }
        }
    }
}
