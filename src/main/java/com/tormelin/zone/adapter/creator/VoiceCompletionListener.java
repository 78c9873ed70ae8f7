/*
 * When playback ends, releases the shared static WinMsgItemCreator.mediaPlayer, restores the play
 * icon on the voice title and sets the player to null. Setting it to null also stops
 * VoiceProgressUpdater from posting itself again.
 */
package com.tormelin.zone.adapter.creator;

import android.media.MediaPlayer;

import com.tormelin.R;

class VoiceCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
	final VoicePlayClickListener owner;

    VoiceCompletionListener(VoicePlayClickListener owner){
    	this.owner = owner;
    }
    
    /**
     * 音频播放完成
     */
    public void onCompletion(MediaPlayer mp) {
    	WinMsgItemCreator.mediaPlayer.release();
        owner.owner.voiceDrawable = owner.context.getResources().getDrawable(R.drawable.play_voice);
        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
        // minimum size.
        owner.owner.voiceDrawable.setBounds(0, 0, owner.owner.voiceDrawable.getMinimumWidth(), owner.owner.voiceDrawable.getMinimumHeight());
        owner.holder.voiceTitle.setCompoundDrawables(owner.owner.voiceDrawable, null, null, null);
        owner.holder.voiceTitle.setCompoundDrawablePadding(10);
        WinMsgItemCreator.mediaPlayer = null;
    }
}
