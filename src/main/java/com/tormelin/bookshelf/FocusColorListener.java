/*
 * Switches the edit panel's move button text colour with focus: the selector colour while focused,
 * uniform_text_21 otherwise. The panel attaches this to its move button.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

class FocusColorListener implements View.OnFocusChangeListener {
	
	final BookShelfEditPanel editPanel;

	FocusColorListener(BookShelfEditPanel owner) {
		editPanel=owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			editPanel.moveText.setTextColor(editPanel.activity.getResources().getColor(R.color.book_shelf_manage_text_selector));
		else
			editPanel.moveText.setTextColor(editPanel.activity.getResources().getColor(R.color.uniform_text_21));
	}
	
}
