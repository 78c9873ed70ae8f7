/*
 * Shows the chapter buy dialog when the zone config load that ChapterLoadThread starts for charge
 * code 1 returns. The four listeners it wires into the dialog all hold this callback, which gives
 * the confirm, cancel, checkbox and option clicks access to the load thread's flags and the charge
 * info.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class ChargeDataCallback implements DataPullListener {
    final ChapterLoadThread loadThread;
    final NovelChargeInfo info;

    ChargeDataCallback(ChapterLoadThread loadThread, NovelChargeInfo info) {
        this.loadThread = loadThread;
        this.info = info;
    }

    @Override
    public void onPulled(int id, Object data, DataPullover.PullResult parms) {
        // The pulled data is assumed to be a Response_10011; onError is empty, so a failed load
        // shows no dialog.
        handleResponse(id, (ProtocolData.Response_10011) data, parms);
    }

    @Override
    public void onError(int id, int errorCode, DataPullover.PullResult parms) {

    }

    public void handleResponse(int id, final ProtocolData.Response_10011 resultData, DataPullover.PullResult pullResult) {
        DialogCheckListener checkListener = new DialogCheckListener(this);
        DialogDismissListener dismissHandler = new DialogDismissListener(this);
        // Stored on the activity; DialogDismissListener.execute clears it when the dialog is
        // confirmed.
        loadThread.activity.chapterBuyHelper = dismissHandler;
        DialogCancelListener cancelHandler = new DialogCancelListener(this);
        WmlSelectClickListener wmlClickListener = new WmlSelectClickListener(this);
        // Resets the temporary hint flag, which DialogCheckListener sets and the confirm action
        // commits.
        Utils.setPurchaseHintTmp(false);
        String ndFunctionUrl = loadThread.activity.getIntent() != null ? loadThread.activity.getIntent().getStringExtra("key_primeval_url") : null;
        ndFunctionUrl = Utils.buildNdFunctionUrl(ndFunctionUrl);
        String bookId = loadThread.activity.bookId;
        if (TextUtils.isEmpty(bookId)) {
            // With no bookId on the activity, the id is taken from the built URL.
            bookId = loadThread.activity.extractBookId(ndFunctionUrl);
        }
        int debugPanelVisibility = -1;
        if (ndFunctionUrl != null && !ndFunctionUrl.equals("")) {
            ndFunctionUrl = ndFunctionUrl.toLowerCase();
            // The URL is lowercased first, so matching ignores case. restype=5 is tested first, so
            // a URL with both values gives 5, and a URL with neither leaves -1.
            if (ndFunctionUrl.contains("restype=5")) {
                debugPanelVisibility = 5;
            } else if (ndFunctionUrl.contains("restype=8")) {
                debugPanelVisibility = 8;
            }
        }
        // Any earlier waiting dialog is dismissed before the field is replaced by the buy dialog.
        if (loadThread.activity.waitingDialog != null) {
            loadThread.activity.waitingDialog.dismiss();
        }
        loadThread.activity.waitingDialog = ChapterBuyDialogs.showBuyDialog(loadThread.activity, info.getHintMessage(), checkListener, dismissHandler, cancelHandler, wmlClickListener, loadThread.activity.dataPullover, bookId, debugPanelVisibility, resultData.isAutoPandaMulityWML, info.isBookIsMulity(), info.getLoader().getVipPrompt(), info.getLoader().getVipPromptLink());
    }
}
