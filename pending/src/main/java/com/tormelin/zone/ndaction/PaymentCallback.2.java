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
 * Bridges the payment flow back to the action's fallback handler and shared state.
 */
class PaymentCallback extends PaymentHandler {
    final ChapterMessageHandler handler;

    PaymentCallback(ChapterMessageHandler chapterMessageHandler, Activity activity, PaymentEntity entity) {
        super(activity, entity);
        handler = chapterMessageHandler;
    }

    @Override
    public boolean isPayable(PaymentEntity entity) {
        // Payable only when the path taken from getPayMethod exists on disk.
        String path = StoragePaths.getAbsolutePath(entity.getPayMethod());
        File file = new File(path);
        return file.exists();
    }

    @Override
    public void onStart(PaymentEntity entity) {
        // The located file becomes sourcePath. Then what 0 opens it, carrying the callback URL as
        // the return message.
        handler.action.sourcePath = NovelChapterManager.findLocalFile(entity.getPayMethod());
        handler.action.sourcePath = StoragePaths.getAbsolutePath(handler.action.sourcePath);
        Message message = handler.action.fallbackHandler.obtainMessage();
        message.what = 0;
        message.obj = entity.getCallbackUrl();
        handler.action.fallbackHandler.sendMessage(message);
    }

    @Override
    public void onResult(ResultMessage result, PaymentEntity entity) {
        if (result != null
                && 10000 == result.getCode() && !handler.action.pending) {
            handler.action.initialized = true;
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onFailure(ResultMessage msg, PaymentEntity entity) {
        // Code -11 maps to what 1, and -90 maps to what 3. Other failure codes send nothing.
        if (msg != null && msg.getCode() == -11) {
            handler.action.fallbackHandler.sendEmptyMessage(1);
        }

        if (msg != null && msg.getCode() == -90) {
            handler.action.fallbackHandler.sendEmptyMessage(3);
        }

    }
}
