package com.tormelin.bookshelf.usergrade;

import android.view.View;

import com.tormelin.R;

/**
 * The title bar's right button: for the service account it shows the help line; for anyone else
 * it puts the peer on the black list, or takes them off it.
 */
class BlankListClickListener implements View.OnClickListener {

	final SmsDetailActivity activity;

	BlankListClickListener(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.peerEntry == null || activity.dbHelper == null) {
			return;
		}
		if (!activity.inBlankList && "37535164".equalsIgnoreCase(activity.peerEntry.uid)) {
			activity.helpInfoView.setVisibility(activity.helpInfoView.getVisibility() == View.VISIBLE
					? View.GONE : View.VISIBLE);
			return;
		}
		if (activity.inBlankList) {
			activity.dbHelper.deleteFromBlank(activity.peerEntry.uid);
			activity.inBlankList = false;
			activity.navigationBar.setRightText(activity.getString(R.string.add_to_blank));
		} else {
			activity.dbHelper.addToBlank(activity.peerEntry.uid, activity.peerEntry.nickName,
					activity.peerEntry.headUrl);
			activity.inBlankList = true;
			activity.navigationBar.setRightText(activity.getString(R.string.delete_from_blank));
		}
	}
}
