/*
 * On a playback error, resets the shared player and shows the cannot_play toast. Returning false
 * tells MediaPlayer the error was not handled, so a registered completion listener is called next.
 */
package com.tormelin.zone.adapter.creator;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.tormelin.R;

class VoiceErrorListener implements android.media.MediaPlayer.OnErrorListener {
	
	final VoicePlayClickListener owner;
	
	VoiceErrorListener(VoicePlayClickListener owner){
		this.owner = owner;
	}
	/**
     * 音频播放出错
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	WinMsgItemCreator.mediaPlayer.reset();
    	Toast.makeText(owner.context, R.string.cannot_play, Toast.LENGTH_SHORT).show();
        return false;
    }
}
