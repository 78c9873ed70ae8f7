/*
 * Click handler for one coin item. It clears the shared ticket input and restores its default
 * hint, hides the keyboard, and moves focus to the coin layout. It then stores position as
 * selectedIndex and redraws the coin items. A given hintInput is emptied and shows superMsg if
 * set, else hints[position], so position must index hints.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.Utils;

class TicketClearClickListener implements View.OnClickListener {

	final TicketActivity activity;
	final int position;
	final EditText hintInput;

	TicketClearClickListener(TicketActivity activity, int position,
			EditText hintInput) {
		super();
		this.activity = activity;
		this.position = position;
		this.hintInput = hintInput;
	}

	@Override
	public void onClick(View v) {
		EditText et = ((EditText) activity.contentView
				.findViewById(R.id.editText_ticket));
		et.setText("");
		et.setHint(activity.defaultHint);
		Utils.hideKeyboard(et);
		activity.contentView.findViewById(R.id.layout_coin_item).requestFocus();
		activity.selectedIndex = position;
		activity.refreshCoinItems();
		if (null != hintInput) {
			hintInput.setText("");

			if (!TextUtils.isEmpty(activity.ticketInfo.superMsg)) {
				hintInput.setHint(activity.ticketInfo.superMsg);
			} else {
				hintInput.setHint(activity.hints[position]);
			}
		}
	}
}
