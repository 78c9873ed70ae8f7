package com.tormelin.home;

import android.text.ClipboardManager;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Answer to the content code found on the clipboard (40075). The clipboard is cleared once the
 * server knows the code, so it is asked only once; a packet to show goes to the home screen.
 */
@SuppressWarnings("deprecation")
class ContentCodeListener implements DataPullListener<ProtocolData.Response_40075> {
    final Changdu home;
    final ClipboardManager clipboard;

    ContentCodeListener(Changdu owner, ClipboardManager clipboard) {
        home = owner;
        this.clipboard = clipboard;
    }

    @Override
    public void onPulled(int protocol, ProtocolData.Response_40075 response, DataPullover.PullResult result) {
        if (response == null || response.resultState != 10000) {
            return;
        }
        clipboard.setText("");
        if (response.isShow == 1 && response.data != null) {
            home.handlePacket(response.data);
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
    }
}
