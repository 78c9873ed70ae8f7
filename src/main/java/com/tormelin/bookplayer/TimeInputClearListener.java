/*
 * Cancels entry of a listening time. It hides the keyboard and, in a text viewer with no time set,
 * resets the timer display to its no-time text before closing the dialog.
 */
package com.tormelin.bookplayer;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.util.Utils;

class TimeInputClearListener implements DialogInterface.OnClickListener {
	final ListenPanel host;
	final EditText inputField;

	TimeInputClearListener(ListenPanel host, EditText inputField) {
		this.host = host;
		this.inputField = inputField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (inputField != null) {
			Utils.hideKeyboard(inputField);
		}
		if (host.readerActivity != null
				&& host.readerActivity instanceof TextViewerActivity) {
			// A read index of 0 or less means no timer is set. The three views must exist in the
			// layout, as they are used without null checks.
			if (host.readerActivity.getReadIndex() <= 0) { 
				TextView currentTime = (TextView) host.readerActivity
						.findViewById(R.id.currentTime);
				TextView currentTimemh = (TextView) host.readerActivity
						.findViewById(R.id.currentTimemh);
				TextView currentTime2 = (TextView) host.readerActivity
						.findViewById(R.id.currentTime2);
				currentTime.setText("");
				currentTime2.setText("");
				currentTimemh.setText(R.string.read_time_notime_show);
			}
		}
		dialog.dismiss();
	}
}
