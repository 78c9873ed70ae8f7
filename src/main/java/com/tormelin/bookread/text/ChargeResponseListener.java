/*
 * Reacts to the config reply requested by ChapterFetchThread for a chargeable chapter by showing
 * the chapter buy dialog. handleResponse builds the checkbox, action, view and item-click
 * callbacks, each holding this object to reach the activity and the charge info. It works out the
 * book id and resource type from the launch URL, then puts the buy dialog in place of any open
 * waiting dialog. Network errors get no handling.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class ChargeResponseListener implements DataPullListener {
    final ChapterFetchThread loader;
    final NovelChargeInfo info;

    ChargeResponseListener(ChapterFetchThread loader, NovelChargeInfo info) {
        this.loader = loader;
        this.info = info;
    }

    @Override
    public void onPulled(int requestCode, Object target, DataPullover.PullResult resultUrl) {
        // The reply is cast to Response_10011; only its isAutoPandaMulityWML flag is used.
        ProtocolData.Response_10011 response10011 = (ProtocolData.Response_10011) target;
        this.handleResponse(requestCode, response10011, resultUrl);
    }

    @Override
    public void onError(int errorCode, int pullId,
                        DataPullover.PullResult resultUrl) {
    }

    public void handleResponse(
            int requestCode, ProtocolData.Response_10011 response10011,
            DataPullover.PullResult resultUrl) {
        ChapterBuyDialogs.ViewCheckListener listener = new BuyViewCheckListener(this);
        ChapterBuyDialogs.ActionCallback actionCallback = new BuyActionCallback(this);
        // Set before the dialog appears; BuyActionCallback sets it back to null when the dialog's
        // action runs.
        this.loader.activity.chapterBuyHelper = actionCallback;
        ChapterBuyDialogs.ViewCallback viewCallback = new BuyViewCallback(this);

        View.OnClickListener itemClickListener = new MulityWmlClickListener(this);

        // The temporary hint starts at false; the checkbox listener and the view callback change
        // it while the dialog is open.
        Utils.setPurchaseHintTmp(false);
        String url = null;
        // The launch URL stays null when there is no intent or no key_primeval_url extra, and it
        // still passes through buildNdFunctionUrl.
        if (this.loader.activity.getIntent() != null) {
            url = this.loader.activity.getIntent().getStringExtra(
                    "key_primeval_url");
        }
        url = Utils.buildNdFunctionUrl(url);
        String bookId = loader.activity.bookId;
        // An empty activity bookId falls back to one extracted from the URL.
        if (TextUtils.isEmpty(bookId)) {
            bookId = loader.activity.extractBookId(url);
        }

        // res5_8 stays -1 unless the lower-cased URL contains restype=5 or restype=8, and 5 is
        // checked first. Example: a query with ResType=8 gives 8, and one with both values gives
        // 5.
        int res5_8 = -1;
        if (null != url && !url.equals("")) {
            String lowerCaseUrl = url.toLowerCase();
            if (lowerCaseUrl.contains("restype=5")) {
                res5_8 = 5;
            } else if (lowerCaseUrl.contains("restype=8")) {
                res5_8 = 8;
            }
        }

        // The waiting dialog is dismissed and the field then holds the buy dialog, so later
        // dismiss calls in BuyActionCallback and MulityWmlClickListener close the buy dialog.
        if (this.loader.activity.waitingDialog != null) {
            this.loader.activity.waitingDialog.dismiss();
        }
        // 弹出购买框
        this.loader.activity.waitingDialog = ChapterBuyDialogs.showBuyDialog(
                this.loader.activity,
                this.info.getHintMessage(),
                listener,
                actionCallback,
                viewCallback,
                itemClickListener,
                this.loader.activity.dataPullover,
                bookId,
                res5_8,
                response10011.isAutoPandaMulityWML,
                this.info.isBookIsMulity(),
                this.info.getLoader().getVipPrompt(),
                this.info.getLoader().getVipPromptLink()
        );
        // The waiting indicators are cleared only after the dialog is shown.
        this.loader.activity.hideWaiting();
        if (this.loader.activity.textDraw != null)
            this.loader.activity.textDraw.setWaiting(false);
    }

}
