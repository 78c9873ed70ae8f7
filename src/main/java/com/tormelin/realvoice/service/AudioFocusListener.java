/*
 * Reacts to audio focus changes for the voice service. All three kinds of loss pause the service's
 * player if it is playing. Transient and permanent gain resume the player, broadcast a playing
 * state and update the service's media state. Debug builds log each branch.
 */
package com.tormelin.realvoice.service;

import android.media.AudioManager;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.Logger;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final VoiceManagerService service;
	AudioFocusListener(VoiceManagerService service) {
		this.service = service;
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		if (AppConfig.DEBUG) {
			Logger.error("==========STREAM_MUSIC==============焦点处理=======");
		}
		switch (focusChange) {
		// 各种失去焦点的情况依次落入下一分支，最终暂停播放
		case AudioManager.AUDIOFOCUS_LOSS:
			if (AppConfig.DEBUG) {
				Logger.error("==========AUDIOFOCUS_LOSS==============为避免与其他播放器混音，可将音乐暂停=======");
			}
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if (AppConfig.DEBUG) {
				Logger.error("==========AUDIOFOCUS_LOSS_TRANSIENT==============可压低后台音量=======");
			}
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if (AppConfig.DEBUG) {
				Logger.error("==========AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK==============或者关闭声音）凸显这个声音（比如短信提示音），=======");
			}
			// With no player, or one that is not playing, a loss of focus does nothing.
			if (service.player != null && service.player.isPlaying()) {
				service.player.pause();
			}
			break;
		// Both gain kinds share this branch, and resume is called whatever paused the player,
		// because this listener keeps no record of a pause caused by focus.
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
		case AudioManager.AUDIOFOCUS_GAIN:
			if (AppConfig.DEBUG) {
				Logger.error("==========AUDIOFOCUS_GAIN==============恢复后台音量的操作=======");
			}
			if (service.player != null) {
				service.player.resume();
			}
			// The state broadcast and the media update run even when player is null.
			MediaPlayReceiver.notifyState(service.getApplicationContext(), service.getBookKey(), true);
			VoiceManagerService.updateMediaState(service, true);
			break;
		}
	}
}
