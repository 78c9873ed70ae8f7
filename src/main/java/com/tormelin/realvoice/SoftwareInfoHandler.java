package com.tormelin.realvoice;

import android.view.View;

/**
 * The menu's update notice switch.
 */
class SoftwareInfoHandler implements View.OnClickListener {
	final RealVoiceActivity.VoiceMenuPopup popup;

	SoftwareInfoHandler(RealVoiceActivity.VoiceMenuPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.toggleUpdate(v);
	}
}
