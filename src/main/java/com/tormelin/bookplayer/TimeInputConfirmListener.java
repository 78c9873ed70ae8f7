/*
 * Applies a listening time typed in minutes. It hides the keyboard, closes the dialog, clears the
 * read flag, stores the time on the reader activity in seconds and in minutes, and shows it in the
 * three timer views. When the player's status is 1, it also re-applies the read index.
 */
package com.tormelin.bookplayer;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.Utils;

class TimeInputConfirmListener implements DialogInterface.OnClickListener {
	final ListenPanel host;
	final EditText inputField;

	TimeInputConfirmListener(ListenPanel host, EditText inputField) {
		this.host = host;
		this.inputField = inputField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (inputField != null) {
			Utils.hideKeyboard(inputField);
		}
		dialog.dismiss();
		if (inputField != null) {
			TextView currentTime = (TextView) host.readerActivity
					.findViewById(R.id.currentTime);
			TextView currentTimemh = (TextView) host.readerActivity
					.findViewById(R.id.currentTimemh);
			TextView currentTime2 = (TextView) host.readerActivity
					.findViewById(R.id.currentTime2);
			String str = inputField.getText().toString().trim();
			host.readerActivity.setFromReadFlag(false);
			host.readerActivity.sendUiRefresh();
			try {
				// Empty input, five or more characters, or a negative number all fall back to the
				// maximum of 24 hours: 86,400 seconds and 1440 minutes; for example "-5" takes
				// this path.
				if (TextUtils.isEmpty(str)
						|| str.length() >= 5
						|| Long.valueOf(str) < 0) {
					host.readerActivity.setReadIndex(24 * 3600);
					host.readerActivity.setLastIndex(24 * 60);
					currentTimemh.setText(":");
					currentTime.setText("1440");
					currentTime2.setText("00");
				} else {
					// A value from 1 to 1440 is used as typed: "7" gives a read index of 420
					// seconds and shows 07:00. An input of 0 shows the no-time text, and 1441 to
					// 9999 are capped at 1440.
					if (str.length() < 5
							&& Long.valueOf(str) <= 24 * 60) {
						int time = Integer.valueOf(str);
						if (time > 0) {
							host.readerActivity.setReadIndex(time * 60);
							host.readerActivity.setLastIndex(time);
							currentTimemh.setText(":");
							if (time < 10) {
								currentTime.setText("0"
										+ time);
							} else {
								currentTime.setText(time
										+ "");
							}
							currentTime2.setText("00"); 
						} else {
							currentTimemh.setText(R.string.read_time_notime_show);
							currentTime.setText("");
							currentTime2.setText("");
						}
					} else {
						host.readerActivity.setReadIndex(24 * 3600);
						host.readerActivity.setLastIndex(24 * 60);
						currentTimemh.setText(":");
						currentTime.setText("1440");
						currentTime2.setText("00");
					}
				}
			} catch (Exception e) {
				// Input that is not a whole number, such as "abc", lands here: the timer display
				// is cleared and the read index keeps its earlier value.
				ToastUtil.show(R.string.operate_invalid);
				currentTimemh.setText(R.string.read_time_notime_show);
				currentTime.setText("");
				currentTime2.setText("");
			}
			if (host.player != null
					&& host.player.getStatus() == 1) {
				host.readerActivity.setReadIndexDelayed(host.readerActivity.getReadIndex());
			}
		}
		// The stopwatch icon is refreshed even when no input field was given.
		host.updateStopWatchIcon();
	}
}
