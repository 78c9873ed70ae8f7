/*
 * On a retry click, reruns the owner's download click with a null second argument, then calls
 * owner.finishActivity() if the network is still unavailable.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
	final ChapterMenuController owner;

	RetryClickListener(final ChapterMenuController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onDownloadClick(v, null);
		
		if (!owner.isNetworkAvailable()) {
			owner.finishActivity();
		}
	}
}
