/*
 * Moves the seek bar to the player's current position and posts owner.progressTask again after 900
 * ms while the shared player exists. Once the player is null the loop stops; any exception is
 * printed.
 */
package com.tormelin.zone.adapter.creator;

class VoiceProgressUpdater implements Runnable {
	
	final WinMsgItemCreator owner;
	
	VoiceProgressUpdater(WinMsgItemCreator owner){
		this.owner = owner;
	}
	
	public void run() {
		try{
			if(WinMsgItemCreator.mediaPlayer!=null){
	    		owner.seekBar.setProgress(WinMsgItemCreator.mediaPlayer.getCurrentPosition());
	    		owner.handler.postDelayed(owner.progressTask, 900);    		
	    	}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
