/*
 * Steps the speech speed shown in the panel's text by 5 per tap. It then stops a running player,
 * applies the new rate and schedules a refresh.
 */
package com.tormelin.bookplayer;

import android.view.View;

import com.tormelin.R;

class SpeedClickListener implements View.OnClickListener {
	final ListenPanel panel;

	SpeedClickListener(ListenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		String speedStr = panel.speedProgressText.getText().toString();
		try {
			// Text that is not a number throws here and is caught, so nothing is stopped or
			// changed.
			int speed = Integer.valueOf(speedStr);
			switch (v.getId()) {
			case R.id.label_rapid:
				// Clamped to 0..100: 97 goes to 100 and 3 goes to 0. Any other view id keeps the
				// value, but the steps below still run.
				if (speed < 95) {
					speed += 5;
				} else {
					speed = 100;
				}
				break;
			case R.id.label_slow:
				if (speed > 5) {
					speed -= 5;
				} else {
					speed = 0;
				}
				break;
			}
			
			if (panel.player != null && panel.player.getStatus() != BaseBookPlayer.STATE_STOPPED) {
				panel.onPlaybackStopped(false, true);
			}

			panel.speedProgressText.setText("" + speed);
			if (panel.player != null) {
				panel.player.setSpeechRate(speed);
			}
			
			panel.scheduleDelayedRefresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
