package com.tormelin.bookread.text;

import android.view.View;
import com.tormelin.R;

/**
 * The jump button of the head or end bar turns to the previous or the next chapter.
 */
class JumpClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	JumpClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.jumpi_head) {
			activity.hideHeadJumpBar();
			activity.gotoPreviousPage(true, true, false, true);
		} else {
			activity.hideEndJumpBar();
			activity.gotoNextPage(true, true, 0, true, false);
		}
	}
}
