package com.tormelin.realvoice;

import android.view.View;

/**
 * The menu button of the title bar: the book's menu (update notices, free data).
 */
class MenuClickListener implements View.OnClickListener {
	final RealVoiceActivity activity;

	MenuClickListener(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.menuPopup != null && activity.menuPopup.isShowing()) {
			activity.menuPopup.dismiss();
			return;
		}
		activity.menuPopup = new RealVoiceActivity.VoiceMenuPopup(activity, activity.bookId, activity.hasUpdateRemind);
		activity.menuPopup.showAsDropDown(v);
	}
}
