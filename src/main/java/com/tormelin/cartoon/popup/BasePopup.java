/*
 * Popup base that requires theme refreshing and a listener for the shortcut-creation and
 * update-tip taps.
 */
package com.tormelin.cartoon.popup;

import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopup extends PopupWindow {
	
	public interface PopupListener{
		public void onCreateShortClick(View v);
		public void onUpdateTipClick(View v);
	}
	
	public abstract void refreshTheme();
	public abstract void setListener(PopupListener listener);
	
}
