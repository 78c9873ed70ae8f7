/*
 * Each method first checks which constructor was used. A non-null handler selects the
 * ChapterMessageHandler path; otherwise the ReadOnlineChapterHandler path runs. The two paths
 * mirror each other. On start, each stores the resolved local file path and sends message 0 with
 * the callback url. On success code 10000, each sets a flag unless a guard flag is already set. On
 * failure, codes -11 and -90 send messages 1 and 3.
 */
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
 * flags. Made with a ChapterMessageHandler, it bridges the payment flow back to that action's
 * fallback handler and shared state instead.
 */
class PaymentCallback extends PaymentHandler {
    final ReadOnlineChapterHandler chapterHandler;
    final ChapterMessageHandler handler;

    PaymentCallback(ReadOnlineChapterHandler chapterHandler, Activity activity, PaymentEntity entity) {
        super(activity, entity);
        this.chapterHandler = chapterHandler;
        this.handler = null;
    }

    PaymentCallback(ChapterMessageHandler chapterMessageHandler, Activity activity, PaymentEntity entity) {
        super(activity, entity);
        chapterHandler = null;
        handler = chapterMessageHandler;
    }


    @Override
    public boolean isPayable(PaymentEntity entity) {
        // Both paths give the same answer: payable only if a file exists at the absolute storage
        // path for the pay method.
        if (handler != null) {
            String path = StoragePaths.getAbsolutePath(entity.getPayMethod());
            return new File(path).exists();
        }
        File file = new File(StoragePaths.getAbsolutePath(entity.getPayMethod()));
        return file.exists();
    }

    @Override
    public void onStart(PaymentEntity entity) {
        if (handler != null) {
            // sourcePath is resolved and stored before the message is sent, so it is already set
            // when message 0 is handled.
            handler.action.sourcePath = NovelChapterManager.findLocalFile(entity.getPayMethod());
            handler.action.sourcePath = StoragePaths.getAbsolutePath(handler.action.sourcePath);
            Message message = handler.action.fallbackHandler.obtainMessage();
            message.what = 0;
            message.obj = entity.getCallbackUrl();
            handler.action.fallbackHandler.sendMessage(message);
            return;
        }
        // cachedContent is set before message 0 is sent. ReadOnlineChapterHandler reads it as the
        // text path on message 0 and opens nothing when it is null.
        this.chapterHandler.action.cachedContent = StoragePaths.getAbsolutePath(NovelChapterManager.findLocalFile(entity.getPayMethod()));

        Message finishMessage = this.chapterHandler.action.downloadHandler.obtainMessage();
        finishMessage.what = 0;
        finishMessage.obj = entity.getCallbackUrl();
        this.chapterHandler.action.downloadHandler.sendMessage(finishMessage);
    }

    @Override
    public void onResult(ResultMessage result, PaymentEntity entity) {
        if (handler != null) {
            if (result != null
                    && 10000 == result.getCode() && !handler.action.pending) {
                handler.action.initialized = true;
            }
            return;
        }
        // The same rule applies on this path: contentLoaded becomes true on 10000 unless
        // paymentDone is set. ReadOnlineChapterHandler then attaches msg.obj as returnMsg.
        if (result != null && 10000 == result.getCode() && !this.chapterHandler.action.paymentDone) {
            this.chapterHandler.action.contentLoaded = true;
        }
    }

    @Override
    public void onFailure(ResultMessage result, PaymentEntity entity) {
        if (handler != null) {
            // Code -11 maps to message 1 and -90 to message 3. A null result or any other code
            // sends nothing.
            if (result != null && result.getCode() == -11) {
                handler.action.fallbackHandler.sendEmptyMessage(1);
            }
            if (result != null && result.getCode() == -90) {
                handler.action.fallbackHandler.sendEmptyMessage(3);
            }
            return;
        }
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
