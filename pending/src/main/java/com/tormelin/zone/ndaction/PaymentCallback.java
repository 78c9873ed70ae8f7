package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Message;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.zone.novelzone.NovelChapterManager;

import java.io.File;

/**
 * Reports payment events back to the chapter handler's action through its downloadHandler and
 * flags.
 */
class PaymentCallback extends PaymentHandler {
    final ReadOnlineChapterHandler chapterHandler;

    PaymentCallback(ReadOnlineChapterHandler chapterHandler, Activity activity, PaymentEntity entity) {
        super(activity, entity);
        this.chapterHandler = chapterHandler;
    }


    @Override
    public boolean isPayable(PaymentEntity entity) {
        // Payable only when the file resolved from the pay method already exists.
        File file = new File(StoragePaths.resolvePath(entity.getPayMethod()));
        return file.exists();
    }

    @Override
    public void onStart(PaymentEntity entity) {
        this.chapterHandler.action.cachedContent = StoragePaths.resolvePath(NovelChapterManager.findLocalFile(entity.getPayMethod()));

        // Sent after cachedContent is updated, so the receiver sees the new path. obj carries the
        // callback URL.
        Message finishMessage = this.chapterHandler.action.downloadHandler.obtainMessage();
        finishMessage.what = 0;
        finishMessage.obj = entity.getCallbackUrl();
        this.chapterHandler.action.downloadHandler.sendMessage(finishMessage);
    }

    @Override
    public void onResult(ResultMessage result, PaymentEntity entity) {
        // contentLoaded is set only for code 10000 and only while paymentDone is false.
        if (result != null && 10000 == result.getCode() && !this.chapterHandler.action.paymentDone) {
            this.chapterHandler.action.contentLoaded = true;
        }
    }

    @Override
    public void onFailure(ResultMessage result, PaymentEntity entity) {
        // Code -11 posts 1 and -90 posts 3. Other failure codes post nothing.
        if (result != null && result.getCode() == -11) {
            this.chapterHandler.action.downloadHandler.sendEmptyMessage(1);
        }

        if (result != null && result.getCode() == -90) {
            this.chapterHandler.action.downloadHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onPrepare() {

    }
}
