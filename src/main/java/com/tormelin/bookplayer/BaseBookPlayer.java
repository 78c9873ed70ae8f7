/*
 * Common base of the book players. It holds the playback status, the hosting activity and the
 * progress listener, and gives default no-op or constant answers that subclasses such as
 * RealVoiceBookPlayer override. The activity helpers all check for a null activity, so once
 * releaseActivity runs they do nothing. Listener messages are ints packed by MessageFlags and
 * decoded by PlaybackListener.
 */
package com.tormelin.bookplayer;

import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;

import com.tormelin.BaseActivity;
import com.tormelin.tts.TtsListener;

/**
 * Base class of the book players.
 */
public class BaseBookPlayer {


	/**
	 * status holds one of these five values; new players start at STATE_IDLE, and resetStatus
	 * returns to it.
	 */
	public static final int STATE_STOPPED = 0,
            STATE_PLAYING = 1,
            STATE_PAUSED = 2,
            STATE_IDLE = 3,
            STATE_PREPARING = 4;
	

    protected int status = STATE_IDLE;
    /**
     * autoPlay defaults to true, so RealVoiceBookPlayer starts playing as soon as its media player
     * is built unless setAutoPlay(false) is called first.
     */
    protected boolean initialized = false, autoPlay = true,paused=false;
    /**
     * Start position in ms, read and cleared once by RealVoiceBookPlayer.playFromPosition; 0 means
     * none is set.
     */
    protected int seekPosition = 0;
    protected boolean skipping = false;
    protected BaseActivity activity;
    protected TtsPlayerBase.Listener listener;

    public BaseBookPlayer(BaseActivity act) {
        activity = act;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the same value as getStatus.
     */
    public int getMode() {
        return status;
    }

    public void setStatus(int mode) {
        status = mode;
    }

    public void resetStatus() {
        status = STATE_IDLE;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    protected final boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Returns false without trying to bind once the activity has been released.
        return activity != null && activity.bindService(service, conn, flags);
    }

    protected final void unbindService(ServiceConnection conn) {
        if (activity != null) {
            activity.unbindService(conn);
        }
    }

    protected final void runOnUiThread(Runnable action) {
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    protected final void startActivitySafely(Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    protected final void showWaiting(boolean wait, int delayMillis) {
        if (activity != null) {
            activity.showWaiting(wait, delayMillis);
        }
    }

    protected final void hideWaiting() {
        // Hides only when the activity reports that it is waiting, so extra calls do nothing.
        if (activity != null && activity.isWaiting()) {
            activity.hideWaiting();
        }
    }

    public void setListener(TtsPlayerBase.Listener listener) {
        this.listener = listener;
    }

    protected void notifyListener(int code) {
        // The code is a MessageFlags value; nothing is sent when no listener is set.
        if (listener != null)
            listener.onProgress(code);
    }

    public void setTextSegmenter(TextSegmenter seg) {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void setPlayerListener(RealVoiceBookPlayer.PlayerListener listener) {
    }

    public void setAutoPlay(boolean auto) {
        autoPlay = auto;
    }

    public void setUrl(String url) {
    }

    public void setSongPath(String text) {
    }

    public void setDuration(int len) {
    }

    public TextSegmenter getSegmenter() {
        return null;
    }

    /**
     * The base reports zero progress and positions, ready, not downloading and buffering; these
     * answers only carry meaning once a subclass overrides them.
     */
    public int getTotalProgress() {
        return 0;
    }

    public int getBufferProgress() {
        return 0;
    }

    public boolean isReady() {
        return true;
    }

    public void reset() {
    }

    public void startPlayback() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void seekForward() {
    }

    public void seekBackward() {
    }

    public void seekTo(int location) {
    }

    public int getDurationMs() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public int getPlayPosition() {
        return 0;
    }

    public boolean isDownloading() {
        return false;
    }

    public void playFromPosition() {
    }

	/**
	 * The base always reports buffering; RealVoiceBookPlayer replaces this with a check on
	 * download and play position.
	 */
	public boolean isBuffering() {
		return true;
	}

    public void setSpeechRate(int rate) {
    }

    public void setVolume(int volume) {
    }

    public void setTtsListener(TtsListener listener) {
    }
    

    /**
     * Synchronized, so the paused flag is read and written under the player's lock from any
     * thread.
     */
    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized void setPaused(boolean value) {
        paused = value;
    }

    /**
     * fromOnDestroy tells a subclass whether to drop the activity too, as RealVoiceBookPlayer does
     * through releaseActivity.
     */
    public void release(boolean fromOnDestroy) {
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    /**
     * The player of recorded voice, as against the speech engines.
     */
    public boolean isRealVoice() {
        return false;
    }

    /**
     * These three route to getDurationMs and getPlayPosition, so a subclass that overrides those
     * two changes them as well; RealVoiceBookPlayer overrides getDuration and getCurrentPosition
     * itself.
     */
    public int getDuration() {
        return getDurationMs();
    }

    public int getCurrentPosition() {
        return getPlayPosition();
    }

    public int getTotalLength() {
        return getDurationMs();
    }

    /**
     * A player holds one item, the chapter that it plays: next and previous move within it.
     */
    public int getPlayingIndex() {
        return 0;
    }

    public boolean hasNext() {
        return false;
    }

    /**
     * With one item per player, next and previous turn into seek steps, which RealVoiceBookPlayer
     * makes 10 seconds long.
     */
    public void playNext() {
        seekForward();
    }

    public void playPrevious() {
        seekBackward();
    }

    /**
     * Set while "next" has skipped to near the end instead of changing the item.
     */
    public void setSkipping(boolean skipping) {
        this.skipping = skipping;
    }

    public boolean isSkipping() {
        return skipping;
    }

	protected void releaseActivity() {
		// After this, every helper above that uses the activity becomes a no-op, and getActivity
		// returns null.
		activity = null;
	}

	/**
	 * Message codes passed to the player listener: the low byte is the
	 * category, the high byte the code.
	 */
	public static class MessageFlags {
		/**
		 * Codes fit in 16 bits: the low mask keeps the category, and the high mask plus the shift
		 * recover the code.
		 */
		public static final int MASK_LOW_BYTE = 0x00FF;
		public static final int MASK_HIGH_BYTE = 0xFF00;
		public static final int SHIFT_HIGH_BYTE = 8;

		public static final int CODE_NONE = 0;
		public static final int CODE_ONE = 1;

		public static final int CATEGORY_PLAYER = 2;
		public static final int HIGH_BYTE_UNIT = 1 << SHIFT_HIGH_BYTE;
		/**
		 * Worked values: CODE_WAIT_DONE is 256 + 2 = 258, CODE_RESUME is 514 and CODE_STOP is 770;
		 * getHighByte(770) is 3 and getLowByte(770) is 2.
		 */
		public static final int CODE_WAIT_DONE = (1 << SHIFT_HIGH_BYTE) + CATEGORY_PLAYER;
		public static final int CODE_RESUME = (2 << SHIFT_HIGH_BYTE) + CATEGORY_PLAYER;
		public static final int CODE_STOP = (3 << SHIFT_HIGH_BYTE) + CATEGORY_PLAYER;

		/**
		 * Same value as CATEGORY_PLAYER, so PlaybackListener's CATEGORY_TTS case also receives
		 * CODE_WAIT_DONE, CODE_RESUME and CODE_STOP.
		 */
		public static final int CATEGORY_TTS = 2;

		public static int getLowByte(int code) {
			return code & MASK_LOW_BYTE;
		}

		public static int getHighByte(int code) {
			// Masking before the shift drops any bits above 16; for example, 0x10302 gives 3.
			return (code & MASK_HIGH_BYTE) >> SHIFT_HIGH_BYTE;
		}
	}
}
