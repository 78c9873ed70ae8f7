/*
 * A dialog button listener that only cancels the dialog it belongs to and leaves the panel
 * untouched.
 */
package com.tormelin.zone.thirdpart;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	
	final SearchPanel panel;
	
	CancelClickListener(SearchPanel panel){
		super();
		this.panel = panel;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
