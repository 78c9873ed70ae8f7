/*
 * On dismiss, sets the host alpha back to 0, then runs the popup's onDismissed hook.
 */
package com.tormelin.bookread.text;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener{
	final BasePopupWindow popup;
	
	DismissListener(BasePopupWindow popup_){
		this.popup = popup_;
	}
	
	@Override
	public void onDismiss() {
		popup.setWindowAlpha(0);
		popup.onDismissed();
	}
}
