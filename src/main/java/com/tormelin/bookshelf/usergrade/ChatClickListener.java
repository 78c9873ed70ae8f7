package com.tormelin.bookshelf.usergrade;

import android.view.KeyEvent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.util.Utils;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The chat screen's buttons: back, the help line, "load more", the text field, send, and the
 * smiley/keyboard switch.
 */
class ChatClickListener implements View.OnClickListener {

	final SmsDetailActivity activity;

	ChatClickListener(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.navigationBar != null && activity.navigationBar.isUpLeftView(v)) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} else if (v == activity.helpInfoView) {
			activity.helpInfoView.setVisibility(View.GONE);
		} else if (v.getId() == SmsDetailActivity.LOAD_MORE_BUTTON_ID) {
			activity.reloadMessages(activity.messages.size() + 20);
		} else if (v == activity.editText) {
			activity.onKeyboardHide();
		} else if (v == activity.sendButton) {
			send();
		} else if (v == activity.selectedTypeImage) {
			if (activity.smileyView.isShow()) {
				activity.onKeyboardHide();
				Utils.showSoftInput(activity.editText);
			} else {
				Utils.hideKeyboard(activity.editText);
				activity.selectedTypeImage.setImageResource(R.drawable.smiley_key_normal);
				activity.smileyView.setShow(true);
			}
		}
	}

	/** The typed text becomes my message: stored, shown at once, then sent. */
	private void send() {
		String text = activity.editText.getText().toString();
		if (text.trim().length() == 0 || activity.peerEntry == null) {
			return;
		}
		MessageMetaData.Entry entry = new MessageMetaData.Entry();
		entry.uid = activity.peerEntry.uid;
		entry.nickName = activity.peerEntry.nickName;
		entry.headUrl = activity.peerEntry.headUrl;
		entry.isRead = true;
		entry.isReply = true;
		entry.msg = text;
		entry.sendSuccess = false;
		entry.ts = new SimpleDateFormat(MessageMetaDBHelper.MESSAGE_TIME_FORMAT).format(new Date());
		entry.ts_long = Utils.parseDateMillis(entry.ts, MessageMetaDBHelper.MESSAGE_TIME_FORMAT);
		entry.showTime = activity.dbHelper.ifShowTime(entry.uid, entry.ts);
		entry.ts2 = activity.dbHelper.getLastMessageTime(entry.uid) + 1;
		activity.dbHelper.addMessage(entry);
		activity.pendingEntry = entry;
		activity.editText.setText("");
		activity.reloadMessages(activity.messages.size() + 1);
		activity.handler.sendEmptyMessage(0);
		activity.sendMessage(entry.uid, entry);
	}
}
