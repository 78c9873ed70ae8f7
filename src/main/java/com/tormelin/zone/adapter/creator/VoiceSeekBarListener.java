/*
 * Seeks the shared player when the user drags the seek bar, ignoring changes made by code and
 * doing nothing while the player is null.
 */
package com.tormelin.zone.adapter.creator;

import android.widget.SeekBar;

class  VoiceSeekBarListener implements SeekBar.OnSeekBarChangeListener{
	
	int progress;
	
	final WinMsgItemCreator owner;
	
	VoiceSeekBarListener(WinMsgItemCreator owner){
		this.owner = owner;
	}
	
	public void onProgressChanged(SeekBar seekBar, int pro, boolean fromUser) {
		if(fromUser && WinMsgItemCreator.mediaPlayer!=null){
			// Scales the bar position by the track length: position 50 of max 100 on a 200000 ms
			// track gives 100000.
			progress = pro * WinMsgItemCreator.mediaPlayer.getDuration() / seekBar.getMax();
			WinMsgItemCreator.mediaPlayer.seekTo(pro);
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
