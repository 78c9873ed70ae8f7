/*
 * Click handler that asks the listen panel to stop playback; it holds no state of its own.
 */
package com.tormelin.bookplayer;

import android.view.View;

class StopClickListener implements View.OnClickListener {
	final ListenPanel host;

	StopClickListener(ListenPanel host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.stopPlayback();
	}
}
