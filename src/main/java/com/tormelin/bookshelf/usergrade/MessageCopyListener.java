package com.tormelin.bookshelf.usergrade;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.personal.MessageMetaData;

/**
 * A long press on a message copies its text.
 */
class MessageCopyListener implements View.OnLongClickListener {

	final SmsDetailActivity activity;

	MessageCopyListener(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		if (!(v.getTag() instanceof MessageMetaData.Entry)) {
			return false;
		}
		MessageMetaData.Entry entry = (MessageMetaData.Entry) v.getTag();
		String text = entry.msgTrans != null && !TextUtils.isEmpty(entry.msgTrans.content)
				? entry.msgTrans.content : entry.msg;
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		ToastUtil.showToast(R.string.hint_copy_success);
		return true;
	}
}
