/*
 * Handles a choice in the chapter buy dialog. It closes the dialog and the waiting state, then
 * starts downloading chapters for the MulityWMLInfo stored in the clicked view's tag, together
 * with the charge info.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class WmlSelectClickListener implements View.OnClickListener {
    final ChargeDataCallback callback;

    WmlSelectClickListener(ChargeDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (callback.loadThread.activity.waitingDialog != null) {
            callback.loadThread.activity.waitingDialog.dismiss();
        }
        callback.loadThread.activity.hideWaiting();
        if (callback.loadThread.activity.textDraw != null) {
            callback.loadThread.activity.textDraw.setWaiting(false);
            callback.loadThread.activity.textDraw.redraw();
        }
        Object tag = view.getTag();
        // If the tag is missing or is not a MulityWMLInfo, the click only closes the dialog and
        // nothing is downloaded.
        if (tag != null && tag instanceof ProtocolData.MulityWMLInfo) {
            ProtocolData.MulityWMLInfo wmlInfo = (ProtocolData.MulityWMLInfo) tag;
            callback.loadThread.activity.downloadChapters(wmlInfo, callback.info);
        }
    }
}
