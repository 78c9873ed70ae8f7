/*
 * A BuyChapterDialog that passes all its constructor arguments to the base class. It keeps the
 * ChapterMenuController only so that dismissal can close the owner's activity when that activity
 * is a TROChapterActivity.
 */
package com.tormelin.zone.chapterdownload;

import android.content.Context;
import android.view.View;

import com.tormelin.bookread.text.BuyChapterDialog;
import com.tormelin.zone.novelzone.TROChapterActivity;

import java.util.ArrayList;

/**
 * 购买对话框，回调时关闭目录界面
 */
class PurchaseChoiceDialog extends BuyChapterDialog {
	final ChapterMenuController owner;
	
	PurchaseChoiceDialog(ChapterMenuController owner, Context context,
			String dstat, View.OnClickListener buyListener,
			View.OnClickListener buyAllListener, int paymentMode, boolean isLogin,
			String headerViewText, ArrayList arrayList, final String checkSubUrl) {
		super(context, dstat, buyListener, buyAllListener, paymentMode, isLogin,
				headerViewText, arrayList, checkSubUrl);
		this.owner = owner;
	}

	@Override
	public void onDismissed() {
		// Activities of any other type, or a null activity, stay as they are after the dialog is
		// dismissed.
		if (owner.activity != null) {
			if (owner.activity instanceof TROChapterActivity) {
				owner.activity.finish();
			}
		}
	}

}
