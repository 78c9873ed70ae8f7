package com.tormelin.floating;

import android.content.Context;
import android.content.Intent;

import com.tormelin.home.Changdu;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;

/**
 * Keeps the floating player in step with the voice player: it shows while a book plays and
 * disappears when playback stops, shows the book's name, cover and progress, and settles to the
 * edge when a list scrolls.
 */
class VoicePlayReceiver extends MediaPlayReceiver {
	final VoiceFloatView view;

	VoicePlayReceiver(VoiceFloatView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PLAY_STATE.equals(action)) {
			if (intent.getBooleanExtra(EXTRA_STATE, false)) {
				view.show();
				view.showIfNeeded();
			} else {
				view.hideView();
			}
		} else if (ACTION_PLAY_PROGRESS.equals(action)) {
			view.show();
			view.actionUrl = intent.getStringExtra(EXTRA_URL);
			if (view.viewHolder != null) {
				view.viewHolder.bind(intent.getStringExtra(EXTRA_BOOK_NAME), intent.getStringExtra(EXTRA_COVER),
						intent.getIntExtra(EXTRA_PROGRESS, 0), intent.getIntExtra(EXTRA_DURATION, 0));
			}
			view.showIfNeeded();
		} else if (Changdu.ACTION_FLOAT_SETTLE.equals(action)) {
			view.settle();
		}
	}
}
