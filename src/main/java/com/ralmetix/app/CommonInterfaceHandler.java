/*
 * A Handler that answers every message it receives by building a common-interface request holding
 * the pay-center activity and dispatching it with ids 1 and 11001.
 */
package com.ralmetix.app;

import android.os.Handler;
import android.os.Message;

import com.ralmetix.commonInterface.CommonInterfaceManager;
import com.ralmetix.commonInterface.CommonInterfaceRequest;

/**
 * 通用接口处理器
 */
class CommonInterfaceHandler extends Handler {
    final iCDPayCenterActivity activity;

    CommonInterfaceHandler(iCDPayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message's what and payload are ignored, so every message makes the same call, and
        // any exception from building or dispatching the request is only printed.
        try {
            CommonInterfaceRequest req = new CommonInterfaceRequest();
            req.activity = this.activity;
            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 11001, req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
