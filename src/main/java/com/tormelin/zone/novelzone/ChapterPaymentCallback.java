/*
 * Connects a single chapter purchase to the chapter list activity through the payment framework's
 * callbacks. A purchase counts as done when a local file for the pay method exists, or when the
 * payment reports success. The activity is then told to reload or refresh. On success the chapter
 * key is added to the activity's purchased set, and chapterReady records whether it was new.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.os.Message;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.payment.PaymentUtils;

import java.io.File;

class ChapterPaymentCallback extends PaymentHandler
{
	private final ROChapterActivity activity;

	private final String chapterKey;

	private final ROBookChapter chapter;

	ChapterPaymentCallback(ROChapterActivity activity, Activity context,
			PaymentEntity entity, String chapterKey, ROBookChapter chapter)
	{
		super(context, entity);
		this.activity = activity;
		this.chapterKey = chapterKey;
		this.chapter = chapter;
	}

	@Override
	public boolean isPayable(PaymentEntity entity)
	{
		// Payable means the file for this pay method already exists in storage. In that case
		// reloadHandler also receives message 0.
		String path = StoragePaths.getAbsolutePath(entity.getPayMethod());
		File f = new File(path);
		if (f.exists())
		{
			if (activity.reloadHandler != null)
			{
				activity.reloadHandler.sendEmptyMessage(0);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onStart(PaymentEntity entity)
	{
		// The chapter key is recorded as purchased with the payment result code before the local
		// file path is resolved.
		PaymentUtils.markPurchased(activity.bookId, entity.getResultCode(),
				new String[]{chapterKey});
		
		activity.chapterPath = StoragePaths.getAbsolutePath(NovelChapterManager.findLocalFile(entity.getPayMethod()));
		
		if (activity.reloadHandler != null)
		{
			Message msg = activity.reloadHandler.obtainMessage();
			msg.what = 0;
			// The callback URL travels as the message object, so the handler receiving message 0
			// can pass it along.
			msg.obj = entity.getCallbackUrl();
			activity.reloadHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResult(ResultMessage payResult, PaymentEntity entity)
	{
		// Only result code 10000 counts as success. The purchased check runs before
		// addPurchased, so chapterReady reflects the earlier state.
		if (payResult != null && 10000 == payResult.getCode())
		{
			if (!activity.isChapterPurchased(chapter))
			{
				activity.chapterReady = true;
			}
			activity.addPurchased(chapterKey);
			activity.refreshAfterResult(2);
		}
	}

	@Override
	public void onFailure(ResultMessage errorMsg, PaymentEntity entity)
	{
		activity.isLoading = false;
		activity.hideWaiting();
		if (errorMsg != null)
		{
			// Only error code -11 triggers reloadHandler message 1; all other failures just stop
			// the loading state.
			if (errorMsg.getCode() == -11)
			{
				if (activity.reloadHandler != null)
				{
					activity.reloadHandler.sendEmptyMessage(1);
				}
			}
		}
	}

	@Override
	public void onPrepare()
	{
		// Preparation ends the loading state and refreshes the activity the same way a successful
		// result does.
		activity.isLoading = false;
		activity.hideWaiting();
		activity.refreshAfterResult(2);
	}
}
