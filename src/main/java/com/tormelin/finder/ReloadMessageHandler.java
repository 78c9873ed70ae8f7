/*
 * Routes handler messages from the web client's action handling to FindActivity: message code 3101
 * triggers reloadPage, and any other code is ignored.
 */
package com.tormelin.finder;

import android.os.Message;

import com.tormelin.zone.ndaction.NdActionHandler;

class ReloadMessageHandler extends NdActionHandler {
    final FindActivity activity;

    ReloadMessageHandler(FindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 3101:
                activity.reloadPage();
                break;
        }
    }
}
