/*
 * Tracks the buy dialog's checkbox. Checking it stores false in the temporary hint flag, and
 * DialogDismissListener.execute commits that flag as the purchase-hint setting on confirm.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class DialogCheckListener implements ChapterBuyDialogs.ViewCheckListener {
	final ChargeDataCallback callback;

	DialogCheckListener(ChargeDataCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCheckedChanged(View v, boolean isChecked) {
		Utils.setPurchaseHintTmp(!isChecked);
	}
}
