package com.tormelin.bookread.text;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;

/**
 * Dialogs 457/458 (other audio is playing): confirming takes the audio focus from the other
 * player and starts listening.
 */
class AudioConfirmListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;
	final int dialogId;

	AudioConfirmListener(TextViewerActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		}
		activity.startVoicePlayback(dialogId == 458);
	}
}
